package fr.miribex.jjkf3.sukuna;

import fr.miribex.jjkf3.content.Animations;
import fr.miribex.jjkf3.content.Cinematic;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcSkill;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.procedures.PlayAnimationEntity2Procedure;
import net.mcreator.jujutsucraft.procedures.ReturnShadowProcedure;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * L'offrande du doigt : Sukuna traque Megumi, et une fois Megumi assez affaibli, une
 * ceremonie se joue — Sukuna arrache un doigt, le pousse dans la bouche de Megumi, qui
 * s'effondre. Tout se joue cote serveur.
 */
final class FingerOffering {
    /** Part de la vie maximale sous laquelle Megumi est considere vaincu. */
    static final float BEATEN_SHARE = 0.3F;

    /**
     * Stage ticks are counted from the start of the ceremony and must stay in increasing order
     * below CEREMONY_TICKS, since each stage fires only on its exact tick.
     */
    private static final int CEREMONY_TICKS = 110;
    private static final int RAISE_AT = 6;
    private static final int RIP_AT = 28;
    private static final int THRUST_AT = 40;
    private static final int SWALLOW_AT = 58;
    private static final int COLLAPSE_AT = 64;
    /** Distance entre Sukuna et Megumi pendant le rite. */
    private static final double FACE_TO_FACE = 1.25;
    private static final DustParticleOptions BLOOD =
            new DustParticleOptions(new Vector3f(0.55F, 0.02F, 0.02F), 1.1F);
    private static final DustParticleOptions CURSE =
            new DustParticleOptions(new Vector3f(0.3F, 0.0F, 0.05F), 1.6F);

    /** Une offrande en cours, du debut a l'effondrement. */
    private static final class Ceremony {
        private final LivingEntity megumi;
        private final long startedAt;
        /** Megumi etait-il deja sans IA avant le rite : restaure a la fin. */
        private final boolean megumiHadNoAi;
        /** Sa vie au debut : elle ne peut plus baisser pendant le rite. */
        private final float megumiHealth;
        private Display.ItemDisplay finger;

        Ceremony(LivingEntity megumi, long startedAt, boolean megumiHadNoAi) {
            this.megumi = megumi;
            this.startedAt = startedAt;
            this.megumiHadNoAi = megumiHadNoAi;
            this.megumiHealth = megumi.m_21223_();
        }
    }

    /** La proie traquee par chaque Sukuna, avant le rite. */
    private static final Map<UUID, LivingEntity> HUNTS = new HashMap<>();
    /** Les offrandes en cours, par Sukuna. */
    private static final Map<UUID, Ceremony> CEREMONIES = new HashMap<>();

    private FingerOffering() {}

    /**
     * Fait avancer la traque ou la ceremonie de ce Sukuna envers Megumi. Hors
     * ceremonie, Megumi est note comme proie ; s'il est vaincu, la ceremonie commence.
     *
     * @return {@code true} quand la ceremonie s'acheve
     */
    static boolean advance(ServerPlayer itadori, Mob sukuna, LivingEntity megumi) {
        Ceremony ceremony = CEREMONIES.get(sukuna.m_20148_());
        if (ceremony != null) {
            // Un autre Megumi encore vivant ne touche pas a la ceremonie en cours.
            if (ceremony.megumi != megumi && megumi.m_6084_()) {
                return false;
            }
            return play(itadori, sukuna, ceremony);
        }
        // The hunt is recorded before the beaten check; begin removes it again when the ceremony
        // starts.
        HUNTS.put(sukuna.m_20148_(), megumi);
        if (isBeaten(megumi)) {
            begin(itadori, sukuna, megumi);
        }
        return false;
    }

    /** Megumi est vaincu quand sa vie tombe au seuil, a une petite marge pres. */
    static boolean isBeaten(LivingEntity megumi) {
        // With 20 max health the threshold is 20 * 0.3 + 0.5 = 6.5.
        return megumi.m_21223_() <= megumi.m_21233_() * BEATEN_SHARE + 0.5F;
    }

    /** La proie que traque ce Sukuna, s'il y en a une. */
    static Optional<LivingEntity> huntedBy(
            Entity sukuna) {
        return Optional.ofNullable(HUNTS.get(sukuna.m_20148_()));
    }

    /** Le Megumi de la ceremonie en cours, ou a defaut la proie traquee. */
    static Optional<LivingEntity> engagedWith(Entity sukuna) {
        Ceremony ceremony = CEREMONIES.get(sukuna.m_20148_());
        return ceremony != null ? Optional.of(ceremony.megumi) : huntedBy(sukuna);
    }

    /** Vrai si l'entite est le Sukuna ou le Megumi d'une ceremonie en cours. */
    static boolean isPerforming(Entity entity) {
        return CEREMONIES.containsKey(entity.m_20148_())
                || CEREMONIES.values().stream().anyMatch(ceremony -> ceremony.megumi == entity);
    }

    /** Les techniques permises pendant la traque : seulement les emplacements jusqu'a 2. */
    static boolean allowsMove(int skill) {
        return JjcSkill.slot(skill) <= 2;
    }

    /** Reduit les degats pour que Megumi ne passe pas sous le seuil de defaite. */
    static float spare(LivingEntity megumi, float damage) {
        // Damage is capped so health lands exactly at max * BEATEN_SHARE; with 20 max and 10
        // health, a 7 hit becomes 4, and at or below the threshold it becomes 0.
        return Math.max(Math.min(damage, megumi.m_21223_() - megumi.m_21233_() * BEATEN_SHARE), 0.0F);
    }

    // -- Le rite --

    private static void begin(ServerPlayer itadori, Mob sukuna, LivingEntity megumi) {
        HUNTS.remove(sukuna.m_20148_());
        Ceremony ceremony = new Ceremony(megumi, sukuna.m_9236_().m_46467_(),
                megumi instanceof Mob mob && mob.m_21525_());
        CEREMONIES.put(sukuna.m_20148_(), ceremony);

        // Sukuna s'immobilise : plus de technique, de cible, de chemin ni d'IA.
        JjcEntity.of(sukuna).interruptTechnique();
        sukuna.m_6710_(null);
        sukuna.m_21573_().m_26573_();
        // Sukuna's AI stays off until cancel; finish alone does not restore it.
        sukuna.m_21557_(true);

        // Megumi cesse aussi le combat.
        if (megumi instanceof Mob megumiMob) {
            JjcEntity.of(megumiMob).interruptTechnique();
            megumiMob.m_6710_(null);
            megumiMob.m_21557_(true);
        }
        // Rappelle les ombres de Megumi.
        ReturnShadowProcedure.execute(megumi.m_9236_(), megumi.m_20185_(), megumi.m_20186_(),
                megumi.m_20189_(), megumi);

        // La cinematique joue pour Itadori et, si Megumi est un joueur, pour lui aussi.
        Cinematic.play(itadori, megumi, sukuna, CEREMONY_TICKS, 3.6F, 1.5F, 120.0F);
        if (megumi instanceof ServerPlayer player) {
            Cinematic.play(player, megumi, sukuna, CEREMONY_TICKS, 3.6F, 1.5F, 120.0F);
            // Megumi-joueur ne peut plus bouger pendant le rite.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, CEREMONY_TICKS, 9,
                    false, false));
        }
        tell(itadori, megumi, "message.jjkf3.sukuna.offering.beaten");
    }

    private static boolean play(ServerPlayer itadori, Mob sukuna, Ceremony ceremony) {
        LivingEntity megumi = ceremony.megumi;
        ServerLevel level = (ServerLevel) sukuna.m_9236_();
        long elapsed = level.m_46467_() - ceremony.startedAt;
        // Megumi ne perd plus de vie pendant le rite.
        if (!megumi.m_213877_() && megumi.m_21223_() < ceremony.megumiHealth) {
            megumi.m_21153_(ceremony.megumiHealth);
        }
        // Le rite ne continue que si Megumi est vivant et dans le meme monde.
        if (megumi.m_6084_() && megumi.m_9236_() == level) {
            stage(sukuna, megumi);
            Vec3 hand = hand(sukuna);
            // Un peu sous les yeux de Megumi, vers Sukuna : la bouche.
            Vec3 mouth = megumi.m_146892_().m_82492_(0.0, 0.2, 0.0).m_82549_(facing(megumi, sukuna).m_82490_(0.25));

            if (elapsed == RAISE_AT) {
                PlayAnimationEntity2Procedure.execute(sukuna, "right_arm_up");
                tell(itadori, megumi, "message.jjkf3.sukuna.offering.finger");
            } else if (elapsed == RIP_AT) {
                // Le doigt est arrache : sons, sang, et il apparait dans la main.
                level.m_5594_(null, sukuna.m_20183_(), SoundEvents.f_11708_, SoundSource.HOSTILE, 1.4F, 0.6F);
                level.m_5594_(null, sukuna.m_20183_(), SoundEvents.f_12274_, SoundSource.HOSTILE, 1.0F, 0.7F);
                level.m_8767_(BLOOD, hand.f_82479_, hand.f_82480_, hand.f_82481_, 24, 0.12, 0.12, 0.12, 0.05);
                // May stay null if the display entity could not be created; later steps check for
                // that.
                ceremony.finger = showFinger(level, hand);
            } else if (elapsed == THRUST_AT) {
                PlayAnimationEntity2Procedure.execute(sukuna, "right_arm_front");
                level.m_5594_(null, sukuna.m_20183_(), SoundEvents.f_12316_, SoundSource.HOSTILE, 1.0F, 0.8F);
            } else if (elapsed == SWALLOW_AT) {
                // Le doigt disparait dans la bouche de Megumi.
                level.m_5594_(null, megumi.m_20183_(), SoundEvents.f_11912_, SoundSource.HOSTILE, 1.2F, 0.6F);
                if (ceremony.finger != null) {
                    ceremony.finger.m_146870_();
                    ceremony.finger = null;
                }
                tell(itadori, megumi, "message.jjkf3.sukuna.offering.swallowed");
            } else if (elapsed == COLLAPSE_AT) {
                // Megumi s'effondre.
                if (megumi instanceof ServerPlayer player) {
                    // Un joueur passe par l'animation du mod.
                    Animations.play(player, "megumi_collapse");
                } else {
                    // Sinon, l'animation de mort de JujutsuCraft.
                    PlayAnimationEntity2Procedure.execute(megumi, "death");
                }
                level.m_5594_(null, megumi.m_20183_(), SoundEvents.f_215762_, SoundSource.HOSTILE, 1.5F, 0.5F);
            }

            // Le doigt suit la main, puis glisse vers la bouche a partir de THRUST_AT.
            if (ceremony.finger != null && elapsed > RIP_AT) {
                // Zero until THRUST_AT, then reaches 1 after 18 ticks, at SWALLOW_AT; squaring it
                // makes the glide start slow and speed up.
                float thrust = Mth.m_14036_((elapsed - THRUST_AT) / 18.0F, 0.0F, 1.0F);
                Vec3 at = hand.m_165921_(mouth, thrust * thrust);
                ceremony.finger.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, sukuna.m_146908_(), 0.0F);
            }
            // Apres l'effondrement, une brume maudite s'echappe du corps.
            if (elapsed > COLLAPSE_AT && elapsed % 3L == 0L) {
                Vec3 body = megumi.m_20182_().m_82520_(0.0, 1.0, 0.0);
                level.m_8767_(CURSE, body.f_82479_, body.f_82480_, body.f_82481_, 6, 0.35, 0.6, 0.35, 0.02);
            }

            if (elapsed >= CEREMONY_TICKS) {
                finish(sukuna, ceremony);
                return true;
            }
            return false;
        }
        // Megumi mort ou parti : le rite est annule.
        cancel(sukuna);
        return false;
    }

    /**
     * Place Sukuna face a Megumi, a {@link #FACE_TO_FACE}, et les immobilise. Megumi
     * n'est tourne vers Sukuna que s'il n'est pas un joueur.
     */
    private static void stage(Mob sukuna, LivingEntity megumi) {
        Vec3 toward = facing(megumi, sukuna);
        Vec3 spot = megumi.m_20182_().m_82549_(toward.m_82490_(FACE_TO_FACE));
        // Sukuna stands at Megumi's height and faces the opposite of the direction toward himself,
        // that is, back at Megumi.
        sukuna.m_7678_(spot.f_82479_, megumi.m_20186_(), spot.f_82481_, yaw(toward.m_82548_()), 0.0F);
        sukuna.m_5616_(sukuna.m_146908_());
        sukuna.f_20883_ = sukuna.m_146908_();
        // Zero velocity each tick so neither drifts out of place.
        sukuna.m_20256_(Vec3.f_82478_);
        if (megumi instanceof Mob) {
            // Un joueur garde le controle de son regard.
            megumi.m_146922_(yaw(toward));
            megumi.m_5616_(megumi.m_146908_());
            megumi.f_20883_ = megumi.m_146908_();
        }
        megumi.m_20256_(Vec3.f_82478_);
    }

    /** L'horizontale de {@code megumi} vers {@code sukuna}, ou son regard a defaut. */
    private static Vec3 facing(LivingEntity megumi, Entity sukuna) {
        Vec3 toward = sukuna.m_20182_().m_82546_(megumi.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        // When the two stand almost on the same spot, with a squared distance under 0.01, Megumi's
        // own yaw is used to avoid normalising a near-zero vector.
        return toward.m_82556_() < 0.01 ? Vec3.m_82498_(0.0F, megumi.m_146908_()) : toward.m_82541_();
    }

    private static float yaw(Vec3 direction) {
        // Radians to degrees, minus 90 to match the game's yaw convention, so yaw and Vec3
        // direction from yaw agree.
        return (float) (Mth.m_14136_(direction.f_82481_, direction.f_82479_) * 57.2957763671875) - 90.0F;
    }

    /** La position de la main droite de Sukuna, devant lui, a hauteur de poitrine. */
    private static Vec3 hand(Mob sukuna) {
        Vec3 ahead = Vec3.m_82498_(0.0F, sukuna.m_146908_());
        Vec3 right = Vec3.m_82498_(0.0F, sukuna.m_146908_() + 90.0F);
        // Chest height is 80 % of Sukuna's height, 0.35 ahead and 0.3 to his right.
        return sukuna.m_20182_().m_82520_(0.0, sukuna.m_20206_() * 0.8, 0.0)
                .m_82549_(ahead.m_82490_(0.35)).m_82549_(right.m_82490_(0.3));
    }

    /** Fait apparaitre un doigt de Sukuna en objet affiche. */
    private static Display.ItemDisplay showFinger(ServerLevel level, Vec3 at) {
        Display.ItemDisplay finger = EntityType.f_268643_.m_20615_(level);
        if (finger == null) {
            return null;
        }
        CompoundTag look = finger.m_20240_(new CompoundTag());
        // Applies the ground display transform through a save and load round-trip of the entity
        // data.
        look.m_128359_("item_display", "ground");
        finger.m_20258_(look);
        finger.m_141942_(0).m_142104_(new ItemStack(JujutsucraftModItems.SUKUNA_FINGER.get()));
        finger.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
        level.m_7967_(finger);
        return finger;
    }

    // -- Le denouement --

    /** Termine la ceremonie : retire le doigt et rend a Megumi son etat d'IA. */
    private static void finish(Mob sukuna, Ceremony ceremony) {
        // Removed first so isPerforming turns false and attacks are no longer cancelled.
        CEREMONIES.remove(sukuna.m_20148_());
        if (ceremony.finger != null) {
            ceremony.finger.m_146870_();
        }
        if (ceremony.megumi instanceof Mob mob) {
            mob.m_21557_(ceremony.megumiHadNoAi);
        }
    }

    /** Abandonne la traque et, s'il y en a une, la ceremonie. */
    static void cancel(Mob sukuna) {
        HUNTS.remove(sukuna.m_20148_());
        Ceremony ceremony = CEREMONIES.get(sukuna.m_20148_());
        if (ceremony == null) {
            return;
        }
        finish(sukuna, ceremony);
        // Only cancel gives Sukuna his AI back; a completed ceremony leaves it off.
        sukuna.m_21557_(false);
        if (ceremony.megumi instanceof ServerPlayer player) {
            // Only Megumi's cinematic is stopped here; Itadori's is not.
            Cinematic.stop(player);
        }
    }

    /** Affiche le message a Itadori, et a Megumi s'il est un joueur. */
    private static void tell(ServerPlayer itadori, LivingEntity megumi, String key) {
        itadori.m_5661_(Component.m_237115_(key), true);
        if (megumi instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237115_(key), true);
        }
    }
}
