package fr.miribex.jjkf3.content.kugisaki;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.energy.NpcCursedEnergy;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.remains.Remnant;

import java.util.Comparator;
import java.util.Optional;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Resonance: the caster nails a severed limb in front of her, then rings it to hurt the limb's
 * owner.
 */
public final class Resonance {

    /** Skill id of the technique. */
    public static final int SKILL = 3407;

    /** Persistent-data flag marking a limb that has been nailed. */
    private static final String NAIL = "jjkf3:resonance_nail";

    /**
     * Minimum cosine between the look direction and the direction to the limb.
     */
    private static final double FACING = 0.5D;

    private Resonance() {
    }

    /**
     * Casts the technique on the limb in front of the caster, if there is one.
     *
     * @param entity Thrower of the technique
     * @return {@code true} if the technique has taken place
     */
    public static boolean cast(final Entity entity) {
        // Runs on the server only; a non-living thrower cannot cast.
        if (!(entity instanceof LivingEntity caster) || caster.m_9236_().m_5776_()) {
            return false;
        }

        // The skill is stored as a double in persistent data, so it is rounded before comparing
        // with the integer id.
        if (Math.round(entity.getPersistentData().m_128459_("skill")) != SKILL) {
            return false;
        }
        if (!Jjkf3Features.NOBARA_RESONANCE.isEnabled(caster.m_9236_())) {
            return false;
        }

        Optional<Remnant> limb = limbInFront(caster);
        if (limb.isEmpty()) {
            return false;
        }

        // Only a limb found in front consumes the cast and ends the charge; with none, the charge
        // stays on.
        use(caster, limb.get());

        // The technique is done: end its charge.
        caster.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());

        return true;
    }

    /**
     * The nearest limb with a known owner that the caster looks at, within reach.
     *
     * <p>Whole bodies are not limbs and are skipped.
     */
    public static Optional<Remnant> limbInFront(final LivingEntity caster) {
        double reach = Jjkf3Config.resonance().reach();
        Vec3 eyes = caster.m_146892_();
        Vec3 look = caster.m_20154_();

        // The box is a cube of half-side reach around the eyes; the distance check below trims its
        // corners to a sphere.
        return Remnant.within(caster.m_9236_(), new AABB(eyes, eyes).m_82400_(reach)).stream()
                .filter(remnant -> !remnant.isWholeBody() && remnant.owner().isPresent())
                .filter(remnant -> {
                    // Aim is taken at the limb's mid-height, not its feet, so a limb on the ground
                    // still counts when looked at.
                    Vec3 toward = remnant.entity().m_20182_()
                            .m_82520_(0D, remnant.entity().m_20206_() / 2.0F, 0D)
                            .m_82546_(eyes);
                    // A cosine of at least 0.5 keeps limbs within 60 degrees of the look
                    // direction; a limb right at the eyes has a zero vector and fails.
                    return toward.m_82553_() <= reach && toward.m_82541_().m_82526_(look) >= FACING;
                })
                .min(Comparator.comparingDouble(remnant -> remnant.entity().m_20280_(caster)));
    }

    /**
     * The two beats of the same ring: nail, then echo.
     */
    public static void use(final LivingEntity caster, final Remnant limb) {
        Entity piece = limb.entity();
        CompoundTag nbt = piece.getPersistentData();

        // The nail flag lives on the limb itself, so a second cast on the same limb rings it, even
        // by another caster; the flag is never cleared here.
        if (!nbt.m_128471_(NAIL)) {
            // Beat one: nail the limb.
            nbt.m_128379_(NAIL, true);
            caster.m_9236_().m_6263_(null, piece.m_20185_(), piece.m_20186_(), piece.m_20189_(),
                    SoundEvents.f_11669_, SoundSource.PLAYERS, 0.4F, 1.8F);
            tell(caster, Component.m_237110_("message.jjkf3.resonance.nailed", limb.name()));
            return;
        }

        // Beat two: ring the limb, and the strike is suffered by its owner.
        caster.m_9236_().m_6263_(null, piece.m_20185_(), piece.m_20186_(), piece.m_20189_(),
                SoundEvents.f_11668_, SoundSource.PLAYERS, 0.6F, 1.4F);
        // The limb bursts and sounds even when no owner is found to take the echo.
        burst(piece);

        Optional<LivingEntity> owner = owner(caster, limb);
        if (owner.isEmpty()) {
            // Owner dead or not loaded: no echo.
            tell(caster, Component.m_237110_("message.jjkf3.resonance.no_echo", limb.name()));
            return;
        }

        LivingEntity target = owner.get();
        // Damage scales with caster level and is sourced to the caster, so the owner's hit is
        // attributed to her.
        target.m_6469_(caster.m_269291_().m_269104_(caster, caster), Jjkf3Config.resonance().damage(level(caster)));
        burst(target);
        target.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_11668_, SoundSource.PLAYERS, 0.6F, 1.4F);
    }

    /**
     * The living owner of the limb, looked up on the server only.
     */
    private static Optional<LivingEntity> owner(final LivingEntity caster, final Remnant limb) {
        if (!(caster.m_9236_() instanceof ServerLevel level)) {
            return Optional.empty();
        }
        // An owner that is unloaded, not living, or dead yields empty, and the ring gives no echo.
        return limb.owner()
                .map(level::m_8791_)
                .filter(LivingEntity.class::isInstance)
                .map(LivingEntity.class::cast)
                .filter(LivingEntity::m_6084_);
    }

    private static int level(final LivingEntity caster) {
        // A player without stored data counts as level 1.
        return caster instanceof Player player
                ? JjcPlayer.of(player).map(JjcPlayer::level).orElse(1)
                : NpcCursedEnergy.level(caster);
    }

    private static void burst(final Entity at) {
        if (at.m_9236_() instanceof ServerLevel level) {
            // Sixteen particles spread over half the width and a third of the height, centred at
            // mid-height.
            level.m_8767_(JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_BLUE.get(),
                    at.m_20185_(), at.m_20186_() + at.m_20206_() / 2.0F, at.m_20189_(),
                    16, at.m_20205_() / 2.0F, at.m_20206_() / 3.0F, at.m_20205_() / 2.0F, 0.15D);
        }
    }

    private static void tell(final LivingEntity caster, final Component message) {
        if (caster instanceof Player player) {
            player.m_5661_(message, true);
        }
    }
}
