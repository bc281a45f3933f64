package fr.miribex.jjkf3.limb;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * The body-zone state, persisted on the entity's persistent data.
 * <p>
 * Pure domain model: no dependency on Minecraft entities beyond
 * reading / writing the NBT the entity exposes.
 */
public final class LimbState {

    private static final String KEY = "jjkf3:limbs";
    private static final String INTEGRITY = "Integrity";
    private static final String LOST = "Lost";
    private static final String BLEEDING = "Bleeding";
    private static final String REGROWING = "Regrowing";
    private static final String REGROWTH = "Regrowth";
    private static final String REGROWTH_NEEDED = "RegrowthNeeded";

    private static final int WHOLE = 100_000;
    private static final int NOTHING = -1;

    /** 100,000 = whole, 0 = lost. One slot per {@link BodyZone}. */
    private final int[] integrity;
    /** Bitmask of lost zones. */
    private int lost;
    /** Bitmask of zones whose wound is still open and bleeding. */
    private int bleeding;
    /** Zone currently regrowing, or {@code -1}. */
    private int regrowing = NOTHING;
    /** Ticks of regrowth already done on {@link #regrowing}. */
    private int regrowth;
    /** Ticks needed for the zone growing right now. */
    private int regrowthNeeded;

    private LimbState(int[] integrity, int lost, int bleeding, int regrowing, int regrowth, int regrowthNeeded) {
        this.integrity = integrity;
        this.lost = lost;
        this.bleeding = bleeding;
        this.regrowing = regrowing;
        this.regrowth = regrowth;
        // Kept at 1 or more so regrowthProgress never divides by zero.
        this.regrowthNeeded = Math.max(regrowthNeeded, 1);
    }

    /** A brand new, fully intact body. */
    public static LimbState intact() {
        int[] integrity = new int[BodyZone.values().length];
        Arrays.fill(integrity, WHOLE);
        return new LimbState(integrity, 0, 0, NOTHING, 0, 1);
    }

    // ------------------------------------------------------------------
    // Persistence
    // ------------------------------------------------------------------

    /** Whether the entity already carries limb state (i.e. not a fresh body). */
    public static boolean exists(LivingEntity entity) {
        // 10 is the NBT compound tag type
        return entity.getPersistentData().m_128425_(KEY, 10);
    }

    /** Read the state, falling back to intact limbs when absent or malformed. */
    public static LimbState of(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        if (!data.m_128425_(KEY, 10)) {
            return intact();
        }
        CompoundTag root = data.m_128469_(KEY);
        // An array whose length differs from the zone count was saved under a different set of
        // zones, so it is dropped and the body treated as intact.
        int[] integrity = root.m_128465_(INTEGRITY);
        if (integrity.length != BodyZone.values().length) {
            return intact();
        }
        return new LimbState(
                integrity,
                root.m_128451_(LOST),
                root.m_128451_(BLEEDING),
                root.m_128441_(REGROWING) ? root.m_128451_(REGROWING) : NOTHING,
                root.m_128451_(REGROWTH),
                root.m_128451_(REGROWTH_NEEDED));
    }

    /** Write the state back. While every limb is intact the key is erased: a fully intact
     *  body carries nothing. */
    public void save(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        // Erasing the key makes exists false again, so new viewers are no longer sent an intact
        // body.
        if (isIntact()) {
            data.m_128473_(KEY);
            return;
        }
        CompoundTag root = new CompoundTag();
        // The array is cloned so that later mutations do not write into the saved tag.
        root.m_128385_(INTEGRITY, integrity.clone());
        root.m_128405_(LOST, lost);
        root.m_128405_(BLEEDING, bleeding);
        // Regrowth progress is stored only while something is regrowing; if it is absent, loading
        // reads no regrowth.
        if (regrowing != NOTHING) {
            root.m_128405_(REGROWING, regrowing);
            root.m_128405_(REGROWTH, regrowth);
            root.m_128405_(REGROWTH_NEEDED, regrowthNeeded);
        }
        data.m_128365_(KEY, root);
    }

    // ------------------------------------------------------------------
    // Queries
    // ------------------------------------------------------------------

    /** Integrity of a zone in {@code [0, 1]}. */
    public float integrity(BodyZone zone) {
        return integrity[zone.ordinal()] / (float) WHOLE;
    }

    public boolean isLost(BodyZone zone) {
        return (lost & zone.bit()) != 0;
    }

    public boolean isBleeding(BodyZone zone) {
        return (bleeding & zone.bit()) != 0;
    }

    /** Whether any wound still bleeds. */
    public boolean isBleeding() {
        return bleeding != 0;
    }

    /** A number that moves whenever any of this state does — what tells a body to resend it. */
    int fingerprint() {
        // regrowthNeeded does not take part, so a change to it alone does not trigger a resend.
        return 31 * (31 * (31 * (31 * lost + bleeding) + regrowing) + regrowth)
                + Arrays.hashCode(integrity);
    }

    public boolean isIntact() {
        for (int integrityValue : integrity) {
            if (integrityValue != WHOLE) return false;
        }
        return lost == 0 && bleeding == 0;
    }

    /** Bitmask of lost zones. */
    public int lostMask() {
        return lost;
    }

    /** Bitmask of zones whose wound is still open and bleeding. */
    public int bleedingMask() {
        return bleeding;
    }

    // ------------------------------------------------------------------
    // Mutations
    // ------------------------------------------------------------------

    /**
     * Subtract {@code fraction} of a zone's integrity.
     *
     * @return {@code true} when this hit took the zone down to zero.
     *         Destroying the body opens a bleeding wound.
     */
    public boolean wound(BodyZone zone, float fraction) {
        int before = integrity[zone.ordinal()];
        // Integrity is floored at 0: whole at 100,000 hit for 0.3 keeps 70,000.
        integrity[zone.ordinal()] = Math.max(before - Math.round(fraction * WHOLE), 0);
        if (integrity[zone.ordinal()] == 0 && zone == BodyZone.BODY) {
            // A destroyed body bleeds.
            bleeding |= zone.bit();
        }
        // True only on the hit that brings the zone to zero, never again on one already at zero.
        return before > 0 && integrity[zone.ordinal()] == 0;
    }

    /** Wound a present zone without ever destroying it. {@code floor} is the integrity the
     *  zone can keep, unless it was already lower; a hit can mark a limb, never take it off. */
    public void bruise(BodyZone zone, float fraction, float floor) {
        if (isLost(zone)) return;
        // The floor never raises a zone: at 20,000 with a floor of 0.5, the limit stays 20,000.
        int limit = Math.min((int) Math.round(floor * WHOLE), integrity[zone.ordinal()]);
        integrity[zone.ordinal()] = Math.max(integrity[zone.ordinal()] - Math.round(fraction * WHOLE),
                limit);
    }

    /** Sever a zone outright. */
    public void lose(BodyZone zone) {
        // Zones that cannot be lost are refused outright rather than ignored.
        if (!zone.canBeLost()) {
            throw new IllegalArgumentException(zone + " cannot be lost");
        }
        integrity[zone.ordinal()] = 0;
        lost |= zone.bit();
        // A severed zone bleeds until it is closed.
        bleeding |= zone.bit();
        // Regrowing something that no longer exists makes no sense.
        if (regrowing == zone.ordinal()) {
            stopRegrowth();
        }
    }

    /**
     * Stop the bleeding of every zone, except vital zones that are lost.
     */
    public void cauterize() {
        for (BodyZone zone : BodyZone.values()) {
            // A lost vital zone keeps bleeding; cauterizing can close it only once it has been
            // regrown.
            if (!zone.isVital() || !isLost(zone)) {
                bleeding &= ~zone.bit();
            }
        }
    }

    /**
     * One tick of natural mending: every zone still present knits itself back together.
     * <p>
     * What is gone never does — that is what {@link #nextToHeal} reserves for a technique
     * (or a curse) to rebuild.
     *
     * @param amount fraction of a zone's integrity recovered per tick
     */
    public void healPresentZones(float amount) {
        for (BodyZone zone : BodyZone.values()) {
            if (!isLost(zone)) {
                integrity[zone.ordinal()] = Math.min(
                        integrity[zone.ordinal()] + Math.round(amount * WHOLE), WHOLE);
            }
        }
        // A body with integrity left stops bleeding.
        if (integrity[BodyZone.BODY.ordinal()] > 0) {
            // The body's bleeding closes as soon as it has any integrity back. Bleeding from lost
            // limbs stays open.
            bleeding &= ~BodyZone.BODY.bit();
        }
    }

    /**
     * Mend a present zone. Regrowing what is gone is not healing — see {@link #advanceRegrowth}.
     *
     * @param amount fraction of the zone's integrity recovered per call
     */
    public void heal(BodyZone zone, float amount) {
        if (isLost(zone)) {
            return;
        }
        integrity[zone.ordinal()] = Math.min(integrity[zone.ordinal()] + Math.round(amount * WHOLE), WHOLE);
        // A body with integrity left stops bleeding.
        if (zone == BodyZone.BODY && integrity[zone.ordinal()] > 0) {
            bleeding &= ~BodyZone.BODY.bit();
        }
    }

    /**
     * The zone a technique heals next, in healing order: a wounded zone, or a lost one when
     * {@code allowRegrowth} is set and it can be lost — vital zones only with {@code allowVitals}.
     */
    public BodyZone nextToHeal(boolean allowRegrowth, boolean allowVitals) {
        // The first match in HEALING_ORDER wins, so zones later in the order wait until earlier
        // ones are whole or are skipped.
        return BodyZone.HEALING_ORDER.stream()
                .filter(zone -> isLost(zone)
                        ? allowRegrowth && zone.canBeLost() && (allowVitals || !zone.isVital())
                        : integrity(zone) < 1f)
                .findFirst()
                .orElse(null);
    }

    // ------------------------------------------------------------------
    // Regrowth — a separate, much slower event than healing.
    // ------------------------------------------------------------------

    /**
     * Advance regrowth of {@code zone} by one tick.
     *
     * @return {@code true} when the zone has fully regrown this tick.
     */
    public boolean advanceRegrowth(BodyZone zone, int ticksNeeded) {
        // Switching to another zone starts the count again from zero; what the old zone had gained
        // is lost.
        if (regrowing != zone.ordinal()) {
            regrowing = zone.ordinal();
            regrowth = 0;
        }
        regrowthNeeded = Math.max(ticksNeeded, 1);
        regrowth++;
        // The tick count can change between calls; reaching the current count ends regrowth. With
        // 3 ticks needed, it succeeds on the third call.
        if (regrowth < ticksNeeded) {
            return false;
        }
        regrow(zone);
        return true;
    }

    /** The zone currently regrowing. */
    public Optional<BodyZone> regrowingZone() {
        return regrowing == NOTHING
                ? Optional.empty()
                : Optional.of(BodyZone.values()[regrowing]);
    }

    /** Regrowth progress in {@code [0, 1]} of the zone growing right now. */
    public float regrowthProgress() {
        // Progress is clamped because ticksNeeded may shrink below what has already been done.
        return regrowing == NOTHING ? 0f : Mth.m_14036_((float) regrowth / regrowthNeeded, 0f, 1f);
    }

    /** Ticks needed to regrow the zone growing right now. */
    public int regrowthTicks() {
        return regrowthNeeded;
    }

    /** Interrupt any regrowth in progress. */
    public void stopRegrowth() {
        regrowing = NOTHING;
        regrowth = 0;
    }

    /** Instantly regrow a lost zone at full integrity. */
    public void regrow(BodyZone zone) {
        lost &= ~zone.bit();
        // A regrown zone no longer bleeds.
        bleeding &= ~zone.bit();
        integrity[zone.ordinal()] = WHOLE;
        // Regrowing a zone other than the one in progress leaves that progress untouched.
        if (regrowing == zone.ordinal()) {
            stopRegrowth();
        }
    }

    /**
     * Instantly restore the whole body at full integrity.
     * <p>
     * Clears every lost zone, open wound and regrowth in progress.
     */
    public void restoreAll() {
        Arrays.fill(integrity, WHOLE);
        lost = 0;
        bleeding = 0;
        stopRegrowth();
    }
}
