// Stand-in for Mixin's CallbackInfo: handed to an injected callback, which may cancel the target method.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public String getId() {
        return name;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (!cancellable) {
            // Mixin throws its own CancellationException here.
            throw new IllegalStateException("The callback " + name + " is not cancellable");
        }
        cancelled = true;
    }
}
