// Stand-in for DataFixerUpper's DSL: here only the name of a data-fixer type.
package com.mojang.datafixers;

public interface DSL {
    interface TypeReference {
        String typeName();
    }
}
