/*
 * Wraps a two-argument function so that a null first argument sends the call to a one-argument
 * fallback that receives only the second argument. The null check runs again on every call.
 */
package com.lorvolia.mod.util;

import java.util.function.BiFunction;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FallbackBiFunctions {
	public static <T, U, R> BiFunction<@Nullable T, U, R> nullFallback(
			BiFunction<@NotNull T, U, R> mainFunction, Function<U, R> secondaryFunction) {
		return (t, u) -> {
			if (t == null) {
				return secondaryFunction.apply(u);
			} else {
				return mainFunction.apply(t, u);
			}
		};
	}
}
