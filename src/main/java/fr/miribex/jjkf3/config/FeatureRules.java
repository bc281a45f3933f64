/*
 * Turns every declared Feature into a boolean game rule and every Tuning into an integer game
 * rule, binding each rule key back to its declaration. Each bootstrap runs before its freeze, so
 * the declarations exist when their rules are made; after the freeze, Feature.define throws, so no
 * feature can exist without a rule.
 */
package fr.miribex.jjkf3.config;

import fr.miribex.jjkf3.Jjkf3;

import java.util.List;

import net.minecraft.world.level.GameRules;

/** Turns the declared features and tunings into game rules. */
public final class FeatureRules
{
    private FeatureRules()
    {
    }

    public static void register()
    {
        Jjkf3Features.bootstrap();
        final List<Feature> features = Feature.freeze();

        for (final Feature feature : features)
        {
            // Whenever this rule changes, the callback sends a fresh snapshot of every feature to
            // all connected clients.
            final GameRules.Type<GameRules.BooleanValue> type = GameRules.BooleanValue.m_46252_(
                    feature.enabledByDefault(), (server, rule) -> FeatureSync.broadcast(server));
            feature.bind(GameRules.m_46189_(feature.ruleName(), feature.category(), type));
        }

        Jjkf3.LOGGER.info("Registered {} feature game rule(s)", features.size());

        Jjkf3Tunings.bootstrap();
        final List<Tuning> tunings = Tuning.freeze();

        // Every tuning goes in the PLAYER category as an integer rule that starts at its default
        // percent.
        for (final Tuning tuning : tunings)
            tuning.bind(GameRules.m_46189_(tuning.ruleName(), GameRules.Category.PLAYER,
                    GameRules.IntegerValue.m_46312_(tuning.defaultPercent())));

        Jjkf3.LOGGER.info("Registered {} tuning game rule(s)", tunings.size());
    }
}
