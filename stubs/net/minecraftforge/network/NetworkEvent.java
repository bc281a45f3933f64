// Stand-in for Forge: net.minecraftforge.network.NetworkEvent, with only the members the mod calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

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

        // The sending player for client-to-server packets, null otherwise.
        public ServerPlayer getSender() {
            return sender;
        }

        // Handlers already run on the main thread, so the work runs at once.
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            // A throwing runnable throws to the caller here, where Forge's returned future would
            // hold the exception.
            runnable.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
