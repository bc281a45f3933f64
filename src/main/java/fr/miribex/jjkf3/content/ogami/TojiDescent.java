package fr.miribex.jjkf3.content.ogami;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;

import java.util.Comparator;
import java.util.Optional;

import net.mcreator.jujutsucraft.entity.FushiguroTojiBugEntity;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/**
 * Toji's descent: an NPC Ogami consumes a nearby grandson, and Toji appears in his place
 * and strikes Ogami down at once. Each Ogami can do this only once.
 */
public final class TojiDescent {

    /** The grandsons: entities in this tag answer to Ogami's call. */
    private static final TagKey<EntityType<?>> GRANDSONS = TagKey.m_203882_(
            Registries.f_256939_, Jjkf3.id("seance_grandsons"));

    /** Flag on Ogami required for the call. */
    private static final String CURSE_USER = "CurseUser";
    /** One call per Ogami. */
    private static final String CALLED = "jjkf3:toji_summoned";
    /** Game time until which Toji wears white eyes. */
    private static final String WHITE_EYES_UNTIL = "jjkf3:white_eyes_until";
    /** Texture names of Toji with white and with normal eyes. */
    private static final String WHITE_EYES = "jjkf3_toji_seance";
    /**
     * The texture restored once the white-eyes time is over.
     */
    private static final String BLACK_EYES = "fushiguro_toji_bug";

    private TojiDescent() {}

    /** Can Ogami call Toji right now? Feature enabled, flagged, not yet called, and a grandson near. */
    static boolean canCall(Mob ogami) {
        // Checked in order of cost: the entity search in grandson runs only if the cheaper flag
        // tests pass.
        return Jjkf3Features.OGAMI_SUMMONS_TOJI.isEnabled(ogami.m_9236_())
                && ogami.getPersistentData().m_128471_(CURSE_USER)
                && !ogami.getPersistentData().m_128471_(CALLED)
                && grandson(ogami).isPresent();
    }

    /** Nearest living grandson within reach that is not a seance vessel. */
    static Optional<Mob> grandson(Mob ogami) {
        // Searches a box grown by the configured reach on every side, so corners reach further
        // than the stated distance.
        return ogami.m_9236_().m_6443_(Mob.class,
                        ogami.m_20191_().m_82400_(Jjkf3Config.ogami().grandsonReach()),
                        mob -> mob.m_6084_() && mob.m_6095_().m_204039_(GRANDSONS)
                                && !Seance.isVessel(mob))
                .stream()
                .min(Comparator.comparingDouble(mob -> mob.m_20280_(ogami)));
    }

    /**
     * Consume the grandson, let Toji step out onto his spot, and send him for Ogami at once.
     */
    static void call(Mob ogami) {
        if (!canCall(ogami) || !(ogami.m_9236_() instanceof ServerLevel level)) return;
        Mob grandson = grandson(ogami).get(); // present: checked by canCall
        // Set before spawning so a failed spawn still uses up Ogami's single call.
        ogami.getPersistentData().m_128379_(CALLED, true);
        Optional<Mob> toji = Seance.spawnToji(
                level, grandson.m_20185_(), grandson.m_20186_(), grandson.m_20189_(), grandson.m_146908_());
        // The grandson's position is read again below after discard; it is still valid for
        // particles and sound.
        grandson.m_146870_();
        level.m_8767_(ParticleTypes.f_123746_, grandson.m_20185_(), grandson.m_20186_() + 1, grandson.m_20189_(),
                30, 0.4, 0.8, 0.4, 0.05);
        level.m_5594_(null, grandson.m_20183_(),
                SoundEvents.f_12404_, SoundSource.HOSTILE, 1.5f, 0.6f);
        // No blow is struck if Toji failed to spawn.
        toji.ifPresent(sorcererKiller -> strikeDown(sorcererKiller, ogami));
    }

    /** Toji faces Ogami, targets him and strikes him with a killing blow. */
    private static void strikeDown(Mob toji, Mob ogami) {
        toji.m_7618_(EntityAnchorArgument.Anchor.EYES, ogami.m_146892_());
        toji.m_6710_(ogami);
        toji.m_21011_(InteractionHand.MAIN_HAND, true);
        // A damage amount of 1E09 is meant to kill outright whatever armour or health Ogami has.
        ogami.m_6469_(toji.m_269291_().m_269333_(toji), 1E09F);
    }

    /**
     * Gives a summoned Toji white eyes for the configured time. No-op for any other mob or
     * when the configured time is not positive.
     */
    static void whitenEyes(Mob toji) {
        int ticks = Jjkf3Config.ogami().whiteEyesTicks();
        // Any other mob keeps its texture and no timer is stored, so tick will never touch it.
        if (toji instanceof FushiguroTojiBugEntity body && ticks > 0) {
            body.setTexture(WHITE_EYES);
            toji.getPersistentData().m_128356_(
                    WHITE_EYES_UNTIL, toji.m_9236_().m_46467_() + ticks);
        }
    }

    /** Is this Toji currently wearing white eyes? */
    public static boolean hasWhiteEyes(Mob toji) {
        return toji.getPersistentData().m_128441_(WHITE_EYES_UNTIL);
    }

    /** Restores Toji's normal eyes once the white-eyes time has passed. */
    static void tick(Mob toji) {
        if (hasWhiteEyes(toji) && toji.m_9236_().m_46467_()
                >= toji.getPersistentData().m_128454_(WHITE_EYES_UNTIL)) {
            // The key is removed first so hasWhiteEyes is false from here on and the reset runs
            // only once.
            toji.getPersistentData().m_128473_(WHITE_EYES_UNTIL);
            if (toji instanceof FushiguroTojiBugEntity body) body.setTexture(BLACK_EYES);
        }
    }
}
