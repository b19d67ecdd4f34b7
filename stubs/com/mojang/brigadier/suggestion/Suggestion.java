// Stand-in for brigadier's Suggestion: one completion text replacing the input from a start position.
package com.mojang.brigadier.suggestion;

public class Suggestion {
    /**
     * Start and text are dropped; brigadier keeps both.
     */
    public Suggestion(int start, String text) {
    }
}
