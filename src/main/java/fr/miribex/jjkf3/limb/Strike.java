package fr.miribex.jjkf3.limb;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * A strike currently being dealt, readable while its hits resolve.
 */
public record Strike(Entity striker, Vec3 center, int skill, boolean physical, boolean domainAttack) {
    /**
     * Strikes being resolved on this thread; a strike begun while another is in progress goes on top and
     * is the current one until it ends.
     */
    private static final ThreadLocal<Deque<Strike>> IN_PROGRESS = ThreadLocal.withInitial(ArrayDeque::new);

    public static void begin(Strike strike) {
        // Every begin() needs a matching end(), or a stale strike stays current on this thread.
        IN_PROGRESS.get().push(strike);
    }

    public static void end() {
        Deque<Strike> strikes = IN_PROGRESS.get();
        // An end() with nothing in progress is ignored instead of throwing.
        if (!strikes.isEmpty()) {
            strikes.pop();
        }
    }

    /**
     * @return the strike currently being dealt, if any.
     */
    public static Optional<Strike> current() {
        return Optional.ofNullable(IN_PROGRESS.get().peek());
    }

    /** Snapshots whatever {@code striker}'s persistent data holds right now. */
    public static Strike of(Entity striker, double x, double y, double z) {
        // The values are read once, so changes to the striker's data afterwards do not reach this
        // strike.
        CompoundTag data = striker.getPersistentData();
        return new Strike(
                striker,
                new Vec3(x, y, z),
                (int) Math.round(data.m_128459_("skill")),
                data.m_128471_("attack"),
                data.m_128471_("DomainAttack")
        );
    }
}
