package fr.miribex.jjkf3.sukuna;

import fr.miribex.jjkf3.content.Animations;
import fr.miribex.jjkf3.content.Cinematic;
import fr.miribex.jjkf3.limb.Limbs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Forme heian de Sukuna, portee comme un plastron marque. L'eveil ancre le
 * lanceur sur place le temps d'une spirale d'aura, puis rend la vie et les
 * membres et repousse les entites proches.
 */
public final class HeianForm {

    /** Doigts requis pour l'eveil. */
    public static final int MIN_FINGERS = 20;

    private static final String ARMS = "jjkf3:heian";
    private static final String SINCE = "jjkf3:heian_since";
    /** Duree de l'eveil, en ticks. */
    public static final int AWAKENING_TICKS = 60;
    private static final float GROW_DELAY = 10f;
    private static final float GROW_TICKS = 40f;
    /** Tolerance de deplacement (au carre) pendant l'eveil : au-dela, retour a l'ancre. */
    private static final double HOLD_SLACK = 0.04;

    private static final double SHOCKWAVE_RADIUS = 6.0;
    private static final float SHOCKWAVE_PUSH = 1.6f;

    private static final DustParticleOptions AURA_RED =
            new DustParticleOptions(new Vector3f(0.75f, 0.05f, 0.08f), 1.4f);
    private static final DustParticleOptions AURA_BLACK =
            new DustParticleOptions(new Vector3f(0.05f, 0.02f, 0.03f), 1.6f);

    /**
     * The anchor and start time of one awakening. The map holding these lives only in memory and
     * is lost when the server stops.
     */
    private record Awakening(Vec3 anchor, long startedAt) {}

    /** Eveils en cours, en memoire seulement. */
    private static final Map<UUID, Awakening> AWAKENING = new HashMap<>();

    private HeianForm() {}

    public static boolean isHeian(LivingEntity entity) {
        return isArms(entity.m_6844_(EquipmentSlot.CHEST));
    }

    public static boolean isArms(ItemStack stack) {
        return stack.m_150930_(JujutsucraftModItems.SUKUNA_BODY_CHESTPLATE.get())
                && stack.m_41782_() && stack.m_41783_().m_128471_(ARMS);
    }

    /** Un joueur hors heian possedant assez de doigts peut s'eveiller. */
    public static boolean canAwaken(LivingEntity caster) {
        return caster instanceof Player player && !isHeian(player)
                && Vessels.fingers(player) >= MIN_FINGERS;
    }

    /** Retire le plastron heian. */
    public static void revert(LivingEntity entity) {
        if (isHeian(entity))
            entity.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
    }

    /** Equipe le plastron heian et lance l'eveil. */
    public static void awaken(LivingEntity caster) {
        // L'ancien plastron va dans l'inventaire du joueur, ou au sol s'il
        // n'y a pas de place.
        ItemStack previous = caster.m_6844_(EquipmentSlot.CHEST);

        ItemStack arms = new ItemStack(JujutsucraftModItems.SUKUNA_BODY_CHESTPLATE.get());
        arms.m_41784_().m_128379_(ARMS, true);
        // Debut de la croissance des bras.
        arms.m_41784_().m_128356_(SINCE, caster.m_9236_().m_46467_());
        caster.m_8061_(EquipmentSlot.CHEST, arms);

        // The old chestplate is set aside before the slot is overwritten. A non-player, or a
        // player whose inventory refuses it, drops it instead.
        if (!previous.m_41619_() && (!(caster instanceof Player player) || !player.m_150109_().m_36054_(previous)))
            caster.m_19983_(previous);

        stage(caster);
        if (caster instanceof ServerPlayer player) {
            Animations.play(player, "heian_rise");
            Cinematic.play(player, player, null, AWAKENING_TICKS, 3.6f, 1.4f, 200f);
        }
    }

    /** Ancre l'eveil a la position actuelle du lanceur. */
    public static void stage(LivingEntity caster) {
        // Calling stage again resets both the anchor and the timer.
        AWAKENING.put(caster.m_20148_(), new Awakening(caster.m_20182_(), caster.m_9236_().m_46467_()));
        if (caster.m_9236_() instanceof ServerLevel level)
            level.m_5594_(null, caster.m_20183_(), SoundEvents.f_215781_, SoundSource.PLAYERS, 1.2f, 0.6f);
    }

    public static boolean isAwakening(LivingEntity entity) {
        // Keyed by UUID, so a player keeps their awakening across entity instances.
        return !AWAKENING.isEmpty() && AWAKENING.containsKey(entity.m_20148_());
    }

    /** Maintient le lanceur a l'ancre pendant l'eveil, puis l'acheve. */
    static void tick(LivingEntity caster) {
        Awakening awakening = AWAKENING.get(caster.m_20148_());
        if (awakening == null || !(caster.m_9236_() instanceof ServerLevel level)) return;
        // The awakening is dropped if the caster dies or still has not finished after twice the
        // duration, which is 120 ticks.
        long elapsed = level.m_46467_() - awakening.startedAt();
        // Mort ou eveil depasse de beaucoup : on abandonne.
        if (!caster.m_6084_() || elapsed > AWAKENING_TICKS * 2L) {
            AWAKENING.remove(caster.m_20148_());
            return;
        }
        // The slack is a squared distance, so 0.04 allows a drift of 0.2 blocks before the caster
        // is snapped back. Velocity is then cleared, but falling is still allowed.
        Vec3 anchor = awakening.anchor();
        // Ramene a l'ancre s'il s'en est ecarte.
        if (caster.m_20182_().m_82557_(anchor) > HOLD_SLACK)
            caster.m_6021_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
        // Ni deplacement horizontal ni montee.
        caster.m_20334_(0.0, Math.min(caster.m_20184_().f_82480_, 0.0), 0.0);

        // For example, at elapsed 30 the progress is 0.5; it is capped at 1.
        float progress = Math.min(elapsed / (float) AWAKENING_TICKS, 1f);
        spiral(level, caster, elapsed, progress);
        if (elapsed % 20 == 0)
            level.m_5594_(null, caster.m_20183_(), SoundEvents.f_215762_, SoundSource.PLAYERS,
                    1.4f, 0.5f + progress * 0.3f);
        // The entry is removed before complete() runs, so the caster can no longer dodge attacks
        // while the shockwave fires.
        if (elapsed >= AWAKENING_TICKS) {
            AWAKENING.remove(caster.m_20148_());
            complete(level, caster);
        }
    }

    /** Double spirale d'aura rouge et noire qui monte le long du corps. */
    private static void spiral(ServerLevel level, LivingEntity caster, long elapsed, float progress) {
        // For example, at elapsed 25 the wave is 0.25, and the ring sits at 0.475 of the body
        // height.
        double wave = (elapsed % 20) / 20.0; // 0 → 1 : l'anneau monte le corps
        double y = caster.m_20206_() * (0.2 + wave * 1.1);
        for (int strand = 0; strand < 2; strand++) {
            double spin = elapsed * 0.45 + strand * Math.PI;
            // The radius shrinks from 1.1 at the start to 0.7 at full progress. The two strands
            // are half a turn apart.
            double radius = 1.1 - 0.4 * progress; // la spirale se resserre sur le torse
            level.m_8767_(strand == 0 ? AURA_RED : AURA_BLACK,
                    caster.m_20185_() + Math.cos(spin) * radius, caster.m_20186_() + y, caster.m_20189_() + Math.sin(spin) * radius,
                    2, 0.05, 0.05, 0.05, 0.0);
        }
        if (elapsed % 4 == 0)
            level.m_8767_(ParticleTypes.f_123762_, caster.m_20185_(), caster.m_20186_() + 0.2, caster.m_20189_(),
                    4, 0.5, 0.05, 0.5, 0.01);
    }

    private static void complete(ServerLevel level, LivingEntity caster) {
        caster.m_21153_(caster.m_21233_());
        Limbs.restore(caster);

        level.m_5594_(null, caster.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 0.8f, 0.6f);
        level.m_5594_(null, caster.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1f, 0.7f);
        level.m_8767_(ParticleTypes.f_235902_, caster.m_20185_(), caster.m_20186_() + 1.0, caster.m_20189_(),
                1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(AURA_RED, caster.m_20185_(), caster.m_20186_() + 1.0, caster.m_20189_(),
                120, 2.5, 0.4, 2.5, 0.1);
        level.m_8767_(ParticleTypes.f_123762_, caster.m_20185_(), caster.m_20186_() + 0.5, caster.m_20189_(),
                80, 1.5, 0.3, 1.5, 0.08);
        for (LivingEntity near : level.m_6443_(LivingEntity.class,
                caster.m_20191_().m_82400_(SHOCKWAVE_RADIUS), e -> e != caster && e.m_6084_())) {
            // Only the horizontal offset is kept, so the push never lifts or sinks the target.
            Vec3 away = near.m_20182_().m_82546_(caster.m_20182_()).m_82542_(1.0, 0.0, 1.0);
            // An entity standing right on the caster has no usable direction; it is skipped rather
            // than normalizing a zero vector.
            if (away.m_82556_() > 1.0E-4) {
                away = away.m_82541_();
                // repousse a l'horizontale, loin du lanceur
                near.m_147240_(SHOCKWAVE_PUSH, -away.f_82479_, -away.f_82481_);
                near.f_19864_ = true;
            }
        }
        if (caster instanceof Player player)
            player.m_5661_(Component.m_237115_("message.jjkf3.sukuna.heian"), true);
    }

    /** Avancement 0 → 1 de la croissance des bras, apres un court delai. */
    public static float growth(ItemStack arms, long gameTime, float partialTick) {
        // Without a start time the arms count as fully grown.
        if (!arms.m_41782_() || !arms.m_41783_().m_128441_(SINCE)) return 1f;
        // For example, with SINCE at 100, game time 130 and partialTick 0, the result is (130 −
        // 100 − 10) / 40 = 0.5, clamped to the range 0 to 1.
        float elapsed = gameTime - arms.m_41783_().m_128454_(SINCE) + partialTick - GROW_DELAY;
        return Math.max(0f, Math.min(elapsed / GROW_TICKS, 1f));
    }
}
