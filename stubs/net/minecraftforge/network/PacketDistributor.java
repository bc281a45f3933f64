// Stand-in for Forge: net.minecraftforge.network.PacketDistributor, with only the members the mod calls.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>(player -> List.of(player.get()), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> ALL =
            new PacketDistributor<>(none -> online(), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> SERVER =
            new PacketDistributor<>(none -> List.of(), NetworkDirection.PLAY_TO_SERVER);
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>(
            key -> online().stream().filter(p -> p.m_9236_().m_46472_() == key.get()).toList(), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Entity> TRACKING_ENTITY =
            new PacketDistributor<>(entity -> tracking(entity.get(), false), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>(entity -> tracking(entity.get(), true), NetworkDirection.PLAY_TO_CLIENT);

    private final Function<Supplier<T>, List<ServerPlayer>> recipients;
    private final NetworkDirection direction;

    public PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> recipients, NetworkDirection direction) {
        this.recipients = recipients;
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> recipients.apply(input), direction);
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> recipients.apply(() -> null), direction);
    }

    private static List<ServerPlayer> online() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : List.copyOf(server.m_6846_().m_11314_());
    }

    // Every player in the entity's level watches it; the entity itself only when asked.
    private static List<ServerPlayer> tracking(Entity entity, boolean self) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer player : online()) {
            if (player == entity ? self : player.m_9236_() == entity.m_9236_()) {
                out.add(player);
            }
        }
        if (self && entity instanceof ServerPlayer player && !out.contains(player)) {
            out.add(player);
        }
        return out;
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> recipients;
        private final NetworkDirection direction;

        public PacketTarget(Supplier<List<ServerPlayer>> recipients, NetworkDirection direction) {
            this.recipients = recipients;
            this.direction = direction;
        }

        /**
         * Stub-only accessor with no Forge counterpart; it rebuilds the list from the
         * distributor's function on each call.
         */
        public List<ServerPlayer> jjkf3$recipients() {
            return recipients.get();
        }

        public NetworkDirection getDirection() {
            return direction;
        }
    }
}
