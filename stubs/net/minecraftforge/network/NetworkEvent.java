// Stand-in for Forge's NetworkEvent: holds the Context handed to a message handler.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import host.Notes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        // The sending player for a server-bound message, null for a client-bound one.
        public ServerPlayer getSender() {
            return sender;
        }

        // In-process delivery already runs on the caller's thread, so the work runs right away; a failure is noted as the host's.
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            try {
                runnable.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                Notes.failed("work queued by a " + direction + " message", e);
                return CompletableFuture.failedFuture(e);
            }
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
