package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.LimbStances;
import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.ClientLimbs;
import fr.miribex.jjkf3.limb.LimbState;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — an entity's body state: the integrity of each zone, the lost and bleeding zones (bit
 * masks by {@link BodyZone} ordinal), and the regrowth in progress. Also kept by the client as
 * its picture of that body.
 */
public record LimbStatePacket(int entityId, float[] integrity, int lost, int bleeding,
                              int regrowing, float progress, int regrowthTicks) {

    /**
     * Cached zone list. Its length sets how many integrity floats decode reads.
     */
    private static final BodyZone[] ZONES = BodyZone.values();
    /** Regrowing index when nothing regrows. */
    private static final int NOTHING = -1;

    public static LimbStatePacket of(int entityId, LimbState state) {
        // Indexed by ordinal, so the array always has one slot per zone.
        float[] integrity = new float[ZONES.length];
        for (BodyZone zone : ZONES) {
            integrity[zone.ordinal()] = state.integrity(zone);
        }
        // With nothing regrowing, the ordinal is replaced by NOTHING.
        return new LimbStatePacket(entityId, integrity, state.lostMask(), state.bleedingMask(),
                state.regrowingZone().map(BodyZone::ordinal).orElse(NOTHING),
                state.regrowthProgress(), state.regrowthTicks());
    }

    /**
     * A whole body but for the zones in {@code lostMask}, which are gone without bleeding.
     */
    public static LimbStatePacket without(int entityId, int lostMask) {
        float[] integrity = new float[ZONES.length];
        for (BodyZone zone : ZONES) {
            // Bit n stands for the zone with ordinal n. For example, lostMask 5 (binary 101) gives
            // ordinals 0 and 2 integrity 0 and every other zone 1. An int mask covers at most 32
            // zones.
            integrity[zone.ordinal()] = (lostMask & (1 << zone.ordinal())) != 0 ? 0f : 1f;
        }
        return new LimbStatePacket(entityId, integrity, lostMask, 0, NOTHING, 0f, 1);
    }

    /** Integrity of a zone in {@code [0, 1]}. */
    public float integrity(BodyZone zone) {
        return integrity[zone.ordinal()];
    }

    public boolean isLost(BodyZone zone) {
        return (lost & (1 << zone.ordinal())) != 0;
    }

    public boolean isBleeding(BodyZone zone) {
        return (bleeding & (1 << zone.ordinal())) != 0;
    }

    public Optional<BodyZone> regrowingZone() {
        // NOTHING and any other out-of-range index read as no regrowth.
        return regrowing < 0 || regrowing >= ZONES.length ? Optional.empty() : Optional.of(ZONES[regrowing]);
    }

    /** Regrowth progress in {@code [0, 1]} of {@code zone}; 0 unless it is the one regrowing. */
    public float regrowth(BodyZone zone) {
        // NOTHING never equals an ordinal, so with nothing regrowing every zone reads 0.
        return zone.ordinal() == regrowing ? progress : 0f;
    }

    /**
     * One float per zone, in ordinal order, so both sides must share the same BodyZone list.
     */
    static LimbStatePacket decode(FriendlyByteBuf buffer) {
        // Reads must follow encode's order exactly: entity id, integrity floats, lost, bleeding,
        // regrowing, progress, ticks.
        int entityId = buffer.m_130242_();
        float[] integrity = new float[ZONES.length];
        for (int i = 0; i < integrity.length; i++) {
            integrity[i] = buffer.readFloat();
        }
        // Java evaluates arguments left to right, so these reads happen in the order encode writes
        // them.
        return new LimbStatePacket(entityId, integrity, buffer.m_130242_(), buffer.m_130242_(),
                buffer.m_130242_(), buffer.readFloat(), buffer.m_130242_());
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId);
        // Writes integrity.length floats. This must equal BodyZone.values().length, or decode
        // reads the following fields from the wrong bytes.
        for (float value : integrity) {
            buffer.writeFloat(value);
        }
        buffer.m_130130_(lost);
        buffer.m_130130_(bleeding);
        buffer.m_130130_(regrowing);
        buffer.writeFloat(progress);
        buffer.m_130130_(regrowthTicks);
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // The stances are rebuilt only when the lost zones change how the body stands.
            if (ClientLimbs.accept(this)) {
                LimbStances.refresh(entityId);
            }
        });
    }
}
