/*
 * Carries the veils of the player's level to the client as light views that keep only each veil's
 * centre, radius, visibility and creation time. encode writes every view as three doubles for the
 * centre, a double radius, the visibility and a long, and decode reads them back in that same
 * order. handle passes the whole packet to ClientVeils, which the overview says replaces the
 * client's list.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.ClientVeils;
import fr.miribex.jjkf3.veil.Veil;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — every veil standing in the player's level, with only what drawing them needs. Replaces
 * the client's whole list.
 */
public record VeilsPacket(List<View> veils) {

    /** What the client draws of a veil. */
    public record View(Vec3 center, double radius, Veil.Visibility visibility, long createdAt) {
    }

    /**
     * Keeps the input order, one view per veil; Stream.toList gives an unmodifiable list.
     */
    public static VeilsPacket of(List<Veil> veils) {
        return new VeilsPacket(veils.stream()
                .map(veil -> new View(veil.center(), veil.radius(), veil.visibility(), veil.createdAt()))
                .toList());
    }

    static VeilsPacket decode(FriendlyByteBuf buffer) {
        // Fields are read in exactly the order encode writes them, so changing one side without
        // the other shifts every later field of every view.
        return new VeilsPacket(buffer.m_236845_(read -> new View(
                new Vec3(read.readDouble(), read.readDouble(), read.readDouble()), read.readDouble(),
                read.m_130066_(Veil.Visibility.class), read.readLong())));
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_236828_(veils, (write, view) -> {
            // The centre goes out as three doubles, the same three that decode turns back into a
            // Vec3.
            write.writeDouble(view.center().f_82479_);
            write.writeDouble(view.center().f_82480_);
            write.writeDouble(view.center().f_82481_);
            write.writeDouble(view.radius());
            write.m_130068_(view.visibility());
            write.writeLong(view.createdAt());
        });
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        // DistExecutor runs this only on the client, so a dedicated server never loads
        // ClientVeils.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientVeils.accept(this));
    }
}
