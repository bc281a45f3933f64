package fr.miribex.jjkf3.grade;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcAdvancements;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import net.mcreator.jujutsucraft.init.JujutsucraftModGameRules;
import net.mcreator.jujutsucraft.procedures.WhenRespawnProcedure;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * Calamity grade: the rank above Special Grade, tracked by an advancement and carried by the
 * {@link Jjkf3Effects#CALAMITY} effect.
 */
public final class Calamity {
    /** Advancement marking a player as Calamity grade. */
    public static final ResourceLocation ADVANCEMENT = Jjkf3.id("calamity_grade");

    /**
     * Fingers tied to the Calamity grade; not read anywhere in this class.
     */
    public static final int FINGERS = 20;

    /**
     * Level tied to the Calamity grade; not read anywhere in this class.
     */
    public static final double LEVEL = 35;

    /**
     * Cursed energy tied to the Calamity grade; not read anywhere in this class.
     */
    public static final double CURSED_ENERGY = 18_000;

    /** Highest double-jump amplifier the effect keeps topped up. */
    static final int DOUBLE_JUMPS = 4;
    
    private Calamity() {}

    /** Whether the Calamity effect is active on this entity. */
    public static boolean is(LivingEntity entity) {
        return entity.m_21023_(Jjkf3Effects.CALAMITY.get());
    }

    /** Whether this player has earned the Calamity grade advancement. */
    public static boolean hasReached(ServerPlayer player) {
        return JjcAdvancements.isDone(player, ADVANCEMENT);
    }

    /**
     * Requires the {@link JjcAdvancements#SPECIAL_GRADE} advancement and enough fame, the configured
     * threshold being scaled by the upgrade difficulty game rule.
     */
    static boolean isWorthy(ServerPlayer player) {
        // The game rule multiplies the fame threshold, so a difficulty of 0 drops the fame
        // requirement entirely.
        int difficulty = player.m_9236_().m_46469_()
                .m_46215_(JujutsucraftModGameRules.JUJUTSUUPGRADEDIFFICULTY);
        // A player with no JJC data counts as having zero fame.
        double fame = JjcPlayer.of(player).map(JjcPlayer::fame).orElse(0.0);
        return JjcAdvancements.isDone(player, JjcAdvancements.SPECIAL_GRADE)
                && fame >= (double) Jjkf3Config.grades().calamityFame() * difficulty;
    }

    /** Grants the advancement then keeps the effect up to date. */
    public static void promote(ServerPlayer player) {
        // The advancement is granted first because keepUp only applies the effect when hasReached
        // is already true.
        JjcAdvancements.award(player, ADVANCEMENT);
        keepUp(player);
    }

    /**
     * Keeps the effect in step with the advancement and the feature toggle: applies it when deserved,
     * removes it otherwise, and touches nothing when it already matches. On any change, re-runs the
     * respawn procedure to refresh the player's state.
     */
    static void keepUp(ServerPlayer player) {
        boolean deserved = deserves(player);
        // Skipping when nothing changes keeps the respawn procedure from re-running every check.
        if (deserved == is(player)) {
            return;
        }
        if (deserved) {
            bestow(player);
        } else {
            player.m_21195_(Jjkf3Effects.CALAMITY.get());
        }
        // Runs only after the effect was added or removed, so the refreshed state sees the new
        // grade.
        WhenRespawnProcedure.execute(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
    }

    /**
     * Re-applies the effect right after a respawn, rather than waiting for the next periodic check
     * in {@link CalamityEvents}.
     */
    static void restoreOnRespawn(ServerPlayer player) {
        // Does not run the respawn procedure, unlike keepUp.
        if (deserves(player) && !is(player)) {
            bestow(player);
        }
    }

    /**
     * The feature toggle is checked per level, so disabling it strips the effect at the next
     * keepUp.
     */
    private static boolean deserves(ServerPlayer player) {
        return Jjkf3Features.CALAMITY_GRADE.isEnabled(player.m_9236_()) && hasReached(player);
    }

    private static void bestow(ServerPlayer player) {
        // A duration of -1 makes the effect infinite; amplifier 0, no ambient, particles or icon.
        player.m_7292_(new MobEffectInstance(Jjkf3Effects.CALAMITY.get(), -1, 0, false, false, false));
    }
}
