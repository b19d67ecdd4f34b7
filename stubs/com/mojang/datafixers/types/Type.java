// Stand-in for DataFixerUpper's Type: the data-fixer schema type of a named piece of data.
package com.mojang.datafixers.types;

public class Type<A> {
    private final String name;

    public Type(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
