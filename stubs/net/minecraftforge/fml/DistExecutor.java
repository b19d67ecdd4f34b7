// Stand-in for Forge's DistExecutor: runs the client or the server variant of code for the current side.
package net.minecraftforge.fml;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import net.minecraftforge.fml.loading.FMLEnvironment;

public class DistExecutor {
    public static <T> T unsafeRunForDist(Supplier<Callable<T>> clientTarget, Supplier<Callable<T>> serverTarget) {
        Supplier<Callable<T>> target = FMLEnvironment.dist.isClient() ? clientTarget : serverTarget;
        try {
            return target.get().call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
