/*
 * Serializes the player's owned veils for the veil screen. Encode writes each entry field by field
 * in a fixed order, decode reads them back in that same order, and the client then passes the
 * whole list to VeilScreens.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.VeilScreens;
import fr.miribex.jjkf3.veil.VeilRule;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — the veils the player owns, across all levels, for the veil screen's list.
 */
public record OwnVeilsPacket(List<Entry> veils) {

    /**
     * One owned veil; {@code upkeep} is 0 for an anchored one.
     */
    public record Entry(UUID id, String dimension, Vec3 center, double radius, VeilRule entry,
                        VeilRule exit, boolean anchored, double upkeep) {
    }

    static OwnVeilsPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so these reads line up with the
        // order encode writes them (id, dimension, x, y, z, radius, entry, exit, anchored,
        // upkeep). A field added to Entry must go at the same position in both methods.
        return new OwnVeilsPacket(buffer.m_236845_(read -> new Entry(read.m_130259_(), read.m_130277_(),
                new Vec3(read.readDouble(), read.readDouble(), read.readDouble()), read.readDouble(),
                read.m_130066_(VeilRule.class), read.m_130066_(VeilRule.class), read.readBoolean(),
                read.readDouble())));
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_236828_(veils, (write, veil) -> {
            write.m_130077_(veil.id());
            write.m_130070_(veil.dimension());
            write.writeDouble(veil.center().f_82479_);
            write.writeDouble(veil.center().f_82480_);
            write.writeDouble(veil.center().f_82481_);
            write.writeDouble(veil.radius());
            // Both rules are written as enums and read back with VeilRule.class, so client and
            // server must share the same VeilRule constants in the same order.
            write.m_130068_(veil.entry());
            write.m_130068_(veil.exit());
            write.writeBoolean(veil.anchored());
            write.writeDouble(veil.upkeep());
        });
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> VeilScreens.acceptOwnVeils(veils));
    }
}
