package fr.miribex.jjkf3.config;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/**
 * A switch the server owner can flip: one game rule, tied to it by definition.
 *
 * <p>A Feature is declared once, and its game rule and the server's ON/OFF reaching the client
 * hang off that one definition.
 */
public final class Feature
{
    /**
     * Copy-on-write list: readers may iterate from the network or client thread while definitions
     * are still being added at load.
     */
    private static final List<Feature> DEFINED = new CopyOnWriteArrayList<>();

    /**
     * Set once by freeze(); from then on define() refuses new features.
     */
    private static volatile boolean frozen;

    private final String ruleName;
    private final GameRules.Category category;
    private final boolean enabledByDefault;
    /**
     * Null until FeatureRules binds it; volatile so other threads see the binding.
     */
    private volatile GameRules.Key<GameRules.BooleanValue> rule;

    /// State on the client; the default while the server's values have not been received.
    private volatile boolean clientState;

    private Feature(final String ruleName, final GameRules.Category category, final boolean enabledByDefault)
    {
        this.ruleName = ruleName;
        this.category = category;
        this.enabledByDefault = enabledByDefault;
        this.clientState = enabledByDefault;
    }

    /** Declares a feature. Must happen before the game rules are created: a feature born later would have no game rule behind it. */
    public static Feature define(final String ruleName, final GameRules.Category category, final boolean enabledByDefault)
    {
        Objects.requireNonNull(ruleName, "ruleName");
        Objects.requireNonNull(category, "category");
        // A feature defined after freeze() would never get a game rule, so it fails fast instead.
        if (frozen)
            throw new IllegalStateException("Feature " + ruleName + " is defined after the game rules were created");
        // Rule names must be unique: they are both the game rule key and the key in the sync
        // packet.
        if (DEFINED.stream().anyMatch(feature -> feature.ruleName.equals(ruleName)))
            throw new IllegalArgumentException("Feature " + ruleName + " is already defined");

        final Feature feature = new Feature(ruleName, category, enabledByDefault);
        DEFINED.add(feature);
        return feature;
    }

    /** The feature carrying this game rule's name, if any. */
    public static Optional<Feature> named(final String ruleName)
    {
        return DEFINED.stream().filter(feature -> feature.ruleName.equals(ruleName)).findFirst();
    }

    /**
     * Is the feature on for this level? Server side: the game rule, or the default while it is not
     * registered. Client side: what the server sent, the default while none arrived.
     */
    public boolean isEnabled(final Level level)
    {
        // Client levels have no authoritative game rules, so they read the state last synced from
        // the server.
        if (level.m_5776_())
            return this.clientState;

        final GameRules.Key<GameRules.BooleanValue> key = this.rule;
        // Before binding, the server answers with the default instead of failing.
        return key == null ? this.enabledByDefault : level.m_46469_().m_46207_(key);
    }

    /** Server side: sets the game rule. The change reaches all the players. */
    public void setEnabled(final MinecraftServer server, final boolean enabled)
    {
        // Setting the value through the server fires the rule's change callback, which broadcasts
        // the new state.
        server.m_129900_().m_46170_(this.boundRule()).m_46246_(enabled, server);
    }

    public String ruleName()
    {
        return this.ruleName;
    }

    /** The current choice, read straight from the game rules, server side. */
    boolean isEnabled(final MinecraftServer server)
    {
        // Throws, unlike isEnabled(Level), if the rule is not bound yet.
        return server.m_129900_().m_46207_(this.boundRule());
    }

    /** Client side: what the server sent, received by FeatureSync. */
    void applyClientState(final boolean enabled)
    {
        this.clientState = enabled;
    }

    /** Client side: back to the default. */
    void resetClientState()
    {
        this.clientState = this.enabledByDefault;
    }

    /**
     * Returns an immutable snapshot; the list cannot change afterwards because define() is now
     * closed.
     */
    static List<Feature> freeze()
    {
        frozen = true;
        return List.copyOf(DEFINED);
    }

    static List<Feature> all()
    {
        return List.copyOf(DEFINED);
    }

    /** Tied when the game rules are registered. */
    void bind(final GameRules.Key<GameRules.BooleanValue> rule)
    {
        this.rule = rule;
    }

    GameRules.Category category()
    {
        return this.category;
    }

    boolean enabledByDefault()
    {
        return this.enabledByDefault;
    }

    private GameRules.Key<GameRules.BooleanValue> boundRule()
    {
        final GameRules.Key<GameRules.BooleanValue> key = this.rule;
        if (key == null)
            throw new IllegalStateException("The game rule of " + this.ruleName + " is not registered yet");
        return key;
    }

    @Override
    public String toString()
    {
        return this.ruleName;
    }
}
