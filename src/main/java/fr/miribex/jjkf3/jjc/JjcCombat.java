package fr.miribex.jjkf3.jjc;

import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.mcreator.jujutsucraft.procedures.LogicAttackProcedure;
import net.mcreator.jujutsucraft.procedures.PlayAnimationProcedure;
import net.mcreator.jujutsucraft.procedures.SkillBoogieWoogieProcedure;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Combat helpers that defer to JJC's own rules, procedures and data.
 */
public final class JjcCombat {

    private static final TagKey<EntityType<?>> NO_CURSED_ENERGY =
        TagKey.m_203882_(Registries.f_256939_, ResourceLocation.fromNamespaceAndPath("forge", "no_curse_power"));

    /** Items JJC tags as cursed tools. */
    private static final TagKey<Item> CURSED_TOOLS =
        TagKey.m_203882_(Registries.f_256913_, ResourceLocation.fromNamespaceAndPath("forge", "cursed_tool"));

    /** JJC's clap sound. */
    private static final ResourceLocation CLAP_SOUND =
        ResourceLocation.fromNamespaceAndPath("jujutsucraft", "clap");

    /** The clap's animation id on JJC's animation attribute. */
    private static final double CLAP_ANIMATION = -17;

    private JjcCombat() {
    }

    /**
     * Whether JJC's own attack logic lets {@code attacker} hit {@code target}.
     */
    public static boolean canAttack(LivingEntity attacker, Entity target) {
        return LogicAttackProcedure.execute(attacker.m_9236_(), attacker, target);
    }

    /**
     * Whether {@code entity} fights with cursed energy this instant.
     *
     * <p>A player counts only outside creative and spectator mode and with a non-zero JJC cursed energy. Any other
     * entity counts unless its type carries the {@code forge:no_curse_power} tag.
     */
    public static boolean hasCursedEnergy(LivingEntity entity) {
        // Server players read their game mode from the game mode manager; other players use the
        // mode flags, so both sides agree on the rule.
        if (entity instanceof ServerPlayer player) {
            GameType mode = player.f_8941_.m_9290_();
            return mode != GameType.CREATIVE
                && mode != GameType.SPECTATOR
                && JjcPlayer.of(player).map(jjc -> jjc.cursedEnergy() != 0.0).orElse(false);
        }
        if (entity instanceof Player player) {
            return !player.m_7500_() && !player.m_5833_()
                && JjcPlayer.of(player).map(jjc -> jjc.cursedEnergy() != 0.0).orElse(false);
        }
        return !entity.m_6095_().m_204039_(NO_CURSED_ENERGY);
    }

    /**
     * Whether this item carries cursed energy: a tagged cursed tool, or one whose tag holds a positive
     * {@code CursePower}.
     */
    public static boolean isImbuedWithCursedEnergy(ItemStack stack) {
        // The tag is checked before the NBT lookup, and the NBT is read only when the stack has a
        // tag, so an untagged stack never asks for a missing compound.
        return stack.m_204117_(CURSED_TOOLS) || (stack.m_41782_() && stack.m_41783_().m_128459_("CursePower") > 0);
    }

    /**
     * Scales {@code base} by the caster's Strength and Weakness: a third more per Strength level, a third less per
     * Weakness level, never below a tenth.
     */
    public static float scaledDamage(LivingEntity caster, double base) {
        MobEffectInstance strength = caster.m_21124_(MobEffects.f_19600_);
        MobEffectInstance weakness = caster.m_21124_(MobEffects.f_19613_);

        double amplifiers = (strength != null ? strength.m_19564_() + 1 : 0)
            - (weakness != null ? weakness.m_19564_() + 1 : 0);

        // Example: base 10 with one net level gives 10 × 1.333 = 13.33; four net Weakness levels
        // would give -0.332, so the floor of 0.1 yields 1.
        return (float) (base * Math.max(1 + amplifiers * 0.333, 0.1));
    }

    /**
     * Plays a clap as JJC shows it: arm swing, animation, sound and a puff of particles at the hands.
     */
    public static void playClap(LivingEntity caster) {
        caster.m_21011_(InteractionHand.MAIN_HAND, true);

        // The animation attribute may be absent on entities that lack it, in which case only the
        // other parts of the clap play.
        AttributeInstance animation = caster.m_21051_(JujutsucraftModAttributes.ANIMATION_1.get());
        if (animation != null) {
            animation.m_22100_(CLAP_ANIMATION);
        }

        PlayAnimationProcedure.execute(caster.m_9236_(), caster);

        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(CLAP_SOUND);
        if (sound != null) {
            caster.m_9236_().m_5594_(null, caster.m_20183_(), sound, SoundSource.NEUTRAL, 1, 1);
        }

        if (caster.m_9236_() instanceof ServerLevel level) {
            // The particles sit one block plus the caster's width ahead of the eyes along the look
            // direction, roughly where the hands meet.
            Vec3 hands = caster.m_146892_().m_82549_(caster.m_20252_(1).m_82490_(1 + caster.m_20205_()));
            level.m_8767_((SimpleParticleType) JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_BLUE.get(),
                hands.f_82479_, hands.f_82480_, hands.f_82481_, 1, 0.1, 0.1, 0.1, 0.2);
        }
    }

    /**
     * Breaks the guard of every entity within the radius that the caster may attack.
     */
    public static void breakNearbyGuards(LivingEntity caster, double radius) {
        for (LivingEntity entity : caster.m_9236_().m_6443_(LivingEntity.class,
            around(caster, radius),
            entity -> entity != caster && canAttack(caster, entity))) {
            unsettle(entity);
        }
    }

    /**
     * Makes the caster the owner of every moving projectile within the radius.
     */
    public static void takeOverProjectiles(LivingEntity caster, double radius) {
        for (Projectile projectile : caster.m_9236_().m_6443_(Projectile.class,
            around(caster, radius),
            candidate -> candidate.m_20184_().m_82556_() > 0)) {
            projectile.m_5602_(caster);
        }
    }

    /** Removes the guard {@code target} wears and sets its {@code cnt_target} counter to -5. */
    public static void unsettle(LivingEntity target) {
        target.m_21195_(JujutsucraftModMobEffects.GUARD.get());
        // The -5 value is written as a double, matching how this counter is stored.
        target.getPersistentData().m_128347_("cnt_target", -5);
    }

    /**
     * Sets JJC's {@code betrayal} flag on {@code target}.
     */
    public static void betray(LivingEntity target) {
        target.getPersistentData().m_128379_("betrayal", true);
    }

    /**
     * Runs JJC's own Boogie Woogie skill from the caster's position.
     */
    public static void nativeBoogieWoogie(LivingEntity caster) {
        SkillBoogieWoogieProcedure.execute(caster.m_9236_(),
            caster.m_20185_(), caster.m_20186_(), caster.m_20189_(), caster);
    }

    private static AABB around(Entity entity, double radius) {
        return entity.m_20191_().m_82400_(radius);
    }
}
