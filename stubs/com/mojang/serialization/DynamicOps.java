// Stand-in for DataFixerUpper's DynamicOps: a data format codecs can write to (here it only offers an empty value and puts a primitive into an empty prefix).
package com.mojang.serialization;

public interface DynamicOps<T> {
    T empty();

    default DataResult<T> mergeToPrimitive(T prefix, T value) {
        if (!java.util.Objects.equals(prefix, empty())) {
            return DataResult.error("Do not know how to append a primitive value " + value + " to " + prefix);
        }
        return DataResult.success(value);
    }
}
