package fr.miribex.jjkf3.progression;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;

/**
 * Typed view over the {@code jjkf3} data kept in the player's persisted NBT.
 */
public final class PlayerProgress {
    private static final String KEY = "jjkf3";
    private static final String RCT_MASTERY = "RctMastery";
    private static final String AWAKENED = "Awakened";
    private static final String BURNOUT_EXPERIENCED = "BurnoutExperienced";
    private static final String HEALING_BURNOUT_MASTERY = "HealingBurnoutMastery";
    private static final String COUNTER_DOMAIN = "CounterDomain";
    private static final String NON_LETHAL = "NonLethal";
    private static final String LAST_TAKEOVER_END = "LastTakeoverEnd";
    private static final String FINGER_TIMES = "FingerTimes";
    private static final String SUKUNA_PACT = "SukunaPact";

    private final CompoundTag data;

    private PlayerProgress(CompoundTag data) {
        this.data = data;
    }

    /** The data for {@code player}, created empty on first use. */
    public static PlayerProgress of(Player player) {
        // Player progress sits under PlayerPersisted, inside the entity's persistent data, with
        // the jjkf3 compound nested below it.
        CompoundTag persisted = child(player.getPersistentData(), "PlayerPersisted");
        // The view wraps the live compound, so every setter writes straight into the player's data
        // and nothing needs saving back.
        return new PlayerProgress(child(persisted, KEY));
    }

    /** Ticks spent applying RCT, the fuel of RCT mastery. */
    public int rctMastery() {
        return data.m_128451_(RCT_MASTERY);
    }

    public void setRctMastery(int ticksSpent) {
        // Negative counts are stored as 0; there is no upper bound.
        data.m_128405_(RCT_MASTERY, Math.max(ticksSpent, 0));
    }

    /** Whether the player has awakened. */
    public boolean isAwakened() {
        return data.m_128471_(AWAKENED);
    }

    public void setAwakened(boolean awakened) {
        data.m_128379_(AWAKENED, awakened);
    }

    /** Whether the player has ever experienced burnout. */
    public boolean hasExperiencedBurnout() {
        return data.m_128471_(BURNOUT_EXPERIENCED);
    }

    public void setBurnoutExperienced(boolean experienced) {
        data.m_128379_(BURNOUT_EXPERIENCED, experienced);
    }

    /** Healing burnout mastery, kept within 0--100. */
    public int healingBurnoutMastery() {
        return data.m_128451_(HEALING_BURNOUT_MASTERY);
    }

    public void setHealingBurnoutMastery(int percent) {
        // Clamped on write, e.g. 150 is stored as 100 and -5 as 0.
        data.m_128405_(HEALING_BURNOUT_MASTERY, Math.max(0, Math.min(percent, 100)));
    }

    /** Whether the player prefers counter domains. Off by default. */
    public boolean wantsCounterDomain() {
        return data.m_128471_(COUNTER_DOMAIN);
    }

    public void setWantsCounterDomain(boolean wanted) {
        data.m_128379_(COUNTER_DOMAIN, wanted);
    }

    /** Whether the player prefers non-lethal techniques. Off by default. */
    public boolean wantsNonLethal() {
        return data.m_128471_(NON_LETHAL);
    }

    public void setWantsNonLethal(boolean wanted) {
        data.m_128379_(NON_LETHAL, wanted);
    }

    /** The game time the last takeover ended, or {@code 0} when none was recorded. */
    public long lastTakeoverEnd() {
        // A missing key reads as 0, the same as an explicit 0.
        return data.m_128454_(LAST_TAKEOVER_END);
    }

    public void setLastTakeoverEnd(long gameTime) {
        data.m_128356_(LAST_TAKEOVER_END, gameTime);
    }

    /** The recorded finger game times. */
    public long[] fingerTimes() {
        // Reads an empty array when nothing is stored.
        return data.m_128467_(FINGER_TIMES);
    }

    public void setFingerTimes(long[] times) {
        data.m_128388_(FINGER_TIMES, times);
    }

    /** Sukuna's pact state with the player, by name; empty when unset. */
    public String sukunaPact() {
        // Reads an empty string when nothing is stored.
        return data.m_128461_(SUKUNA_PACT);
    }

    public void setSukunaPact(String state) {
        data.m_128359_(SUKUNA_PACT, state);
    }

    /** A sub-compound of the data under {@code key}, created empty on first use. */
    public CompoundTag section(String key) {
        return child(data, key);
    }

    /**
     * Reuses the sub-compound when it exists; otherwise it is added, and an entry of another type
     * under the key is replaced.
     */
    private static CompoundTag child(CompoundTag parent, String key) {
        if (!parent.m_128425_(key, Tag.TAG_COMPOUND)) {
            parent.m_128365_(key, new CompoundTag());
        }
        return parent.m_128469_(key);
    }
}
