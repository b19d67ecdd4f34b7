// Stand-in for DataFixerUpper's DynamicOps: a data format codecs can write to (here it only offers an empty value).
package com.mojang.serialization;

public interface DynamicOps<T> {
    T empty();
}
