// Stand-in for brigadier's ParsedArgument: a parsed value and where it stood in the input.
package com.mojang.brigadier.context;

public class ParsedArgument<S, T> {
    private final T result;

    public ParsedArgument(int start, int end, T result) {
        // Start and end are dropped; brigadier keeps them as the range.
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
