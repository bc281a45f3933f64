package fr.miribex.jjkf3.config;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/** A percentage tuned by an integer game rule. */
public final class Tuning {
    /**
     * Copy-on-write, so reading or copying the list is not disturbed by a define running at the
     * same time.
     */
    private static final List<Tuning> DEFINED = new CopyOnWriteArrayList<>();
    private static final double PERCENT = 100.0;

    /** Set once the game rules are created: no share may be defined after it. */
    private static volatile boolean frozen;

    private final String ruleName;
    private final int defaultPercent;
    private final int maxPercent;

    /** Bound once the game rule is registered; ignored on the logical client. */
    private volatile GameRules.Key<GameRules.IntegerValue> rule;

    private Tuning(String ruleName, int defaultPercent, int maxPercent) {
        this.ruleName = ruleName;
        this.defaultPercent = defaultPercent;
        this.maxPercent = maxPercent;
    }

    /** Defines a share. Only possible before the game rules are created. */
    public static Tuning define(String ruleName, int defaultPercent, int maxPercent) {
        Objects.requireNonNull(ruleName, "ruleName");
        if (frozen) {
            throw new IllegalStateException("Tuning " + ruleName + " is defined after the game rules were created");
        }
        // Rule names must be unique, since each Tuning gets a game rule of that name. The check
        // and the add are not one atomic step, so two threads defining the same name at once could
        // both pass it.
        if (DEFINED.stream().anyMatch(other -> other.ruleName.equals(ruleName))) {
            throw new IllegalArgumentException("Tuning " + ruleName + " is already defined");
        }
        var tuning = new Tuning(ruleName, defaultPercent, maxPercent);
        DEFINED.add(tuning);
        return tuning;
    }

    /** The current share, from 0 to its maximum. The default before the rule is known, or on the logical client. */
    public int percent(Level level) {
        // Read once into a local, so a bind on another thread cannot change the rule between the
        // null check and its use.
        var tuned = rule;
        if (tuned == null || level.m_5776_()) {
            return defaultPercent;
        }
        // Clamped to 0 to maxPercent, so a rule set to -5 reads 0 and one set above the maximum
        // reads the maximum.
        return Math.max(0, Math.min(level.m_46469_().m_46215_(tuned), maxPercent));
    }

    /** The current share, as a fraction: 1.5 is an effect half as strong again. */
    public double share(Level level) {
        // For example, 150 percent gives 1.5.
        return percent(level) / PERCENT;
    }

    /** Sets the share. */
    public void set(MinecraftServer server, int percent) {
        var tuned = rule;
        if (tuned == null) {
            throw new IllegalStateException("The game rule of " + ruleName + " is not registered yet");
        }
        // The value is not clamped when set; out-of-range values are clamped only when read
        // through percent.
        server.m_129900_().m_46170_(tuned).m_151489_(percent, server);
    }

    public String ruleName() {
        return ruleName;
    }

    /** Freezes the list of shares and returns a copy of it: no share appears later. */
    static List<Tuning> freeze() {
        // Set before the copy is taken, so a define that comes after this call fails instead of
        // being silently left out.
        frozen = true;
        return List.copyOf(DEFINED);
    }

    void bind(GameRules.Key<GameRules.IntegerValue> rule) {
        this.rule = rule;
    }

    int defaultPercent() {
        return defaultPercent;
    }
}
