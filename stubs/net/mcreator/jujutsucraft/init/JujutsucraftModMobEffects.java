// Stand-in for the base mod: net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects, with only the members the mod calls.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueOnPotionActiveTickProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniquePotionExpiresProcedure;
import net.mcreator.jujutsucraft.procedures.DomainExpansionEffectExpiresProcedure;
import net.mcreator.jujutsucraft.procedures.DomainExpansionOnEffectActiveTickProcedure;
import net.mcreator.jujutsucraft.procedures.ReverseCursedTechniqueOnEffectActiveTickProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModMobEffects {
    public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, JujutsucraftMod.MODID);
    public static final RegistryObject<MobEffect> BRAIN_DAMAGE = effect("brain_damage", MobEffectCategory.HARMFUL, 0x8B0000);
    public static final RegistryObject<MobEffect> COMEDIAN = effect("comedian", MobEffectCategory.BENEFICIAL, 0xFFD700);
    public static final RegistryObject<MobEffect> COOLDOWN_TIME = effect("cooldown_time", MobEffectCategory.HARMFUL, 0x555555);
    public static final RegistryObject<MobEffect> CURSED_TECHNIQUE = effect("cursed_technique", MobEffectCategory.NEUTRAL, 0x6A0DAD,
            CursedTechniqueOnPotionActiveTickProcedure::execute, CursedTechniquePotionExpiresProcedure::execute);
    public static final RegistryObject<MobEffect> DOMAIN_AMPLIFICATION = effect("domain_amplification", MobEffectCategory.BENEFICIAL, 0x4169E1);
    public static final RegistryObject<MobEffect> DOMAIN_EXPANSION = effect("domain_expansion", MobEffectCategory.BENEFICIAL, 0x000080,
            DomainExpansionOnEffectActiveTickProcedure::execute, DomainExpansionEffectExpiresProcedure::execute);
    public static final RegistryObject<MobEffect> DOUBLE_JUMP_EFFECT = effect("double_jump_effect", MobEffectCategory.BENEFICIAL, 0x87CEEB);
    public static final RegistryObject<MobEffect> FATIGUE = effect("fatigue", MobEffectCategory.HARMFUL, 0x696969);
    public static final RegistryObject<MobEffect> GUARD = effect("guard", MobEffectCategory.BENEFICIAL, 0xC0C0C0);
    public static final RegistryObject<MobEffect> INFINITY_EFFECT = effect("infinity_effect", MobEffectCategory.BENEFICIAL, 0xFFFFFF);
    public static final RegistryObject<MobEffect> JACKPOT = effect("jackpot", MobEffectCategory.BENEFICIAL, 0x00FF7F);
    public static final RegistryObject<MobEffect> NEUTRALIZATION = effect("neutralization", MobEffectCategory.HARMFUL, 0x2F4F4F);
    public static final RegistryObject<MobEffect> PHYSICAL_GIFTED_EFFECT = effect("physical_gifted_effect", MobEffectCategory.BENEFICIAL, 0xB22222);
    public static final RegistryObject<MobEffect> REVERSE_CURSED_TECHNIQUE = effect("reverse_cursed_technique", MobEffectCategory.BENEFICIAL, 0x98FB98,
            ReverseCursedTechniqueOnEffectActiveTickProcedure::execute, null);
    public static final RegistryObject<MobEffect> SIMPLE_DOMAIN = effect("simple_domain", MobEffectCategory.BENEFICIAL, 0xADD8E6);
    public static final RegistryObject<MobEffect> SIX_EYES = effect("six_eyes", MobEffectCategory.BENEFICIAL, 0x00BFFF);
    public static final RegistryObject<MobEffect> STUN = effect("stun", MobEffectCategory.HARMFUL, 0xFFFF00);
    public static final RegistryObject<MobEffect> SUKUNA_EFFECT = effect("sukuna_effect", MobEffectCategory.NEUTRAL, 0xDC143C);
    public static final RegistryObject<MobEffect> UNSTABLE = effect("unstable", MobEffectCategory.HARMFUL, 0xFF4500);
    public static final RegistryObject<MobEffect> ZONE = effect("zone", MobEffectCategory.BENEFICIAL, 0x1E90FF);

    private static RegistryObject<MobEffect> effect(String name, MobEffectCategory category, int color) {
        return effect(name, category, color, null, null);
    }

    /** An effect that runs its procedures each tick while active and once when it ends or is removed. */
    private static RegistryObject<MobEffect> effect(String name, MobEffectCategory category, int color, Procedure tick, Procedure expires) {
        return REGISTRY.register(name, () -> new MobEffect(category, color) {
            @Override
            public boolean m_6584_(int duration, int amplifier) {
                return tick != null;
            }

            @Override
            public void m_6742_(LivingEntity entity, int amplifier) {
                tick.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
            }

            @Override
            public void removeAttributeModifiers(LivingEntity entity) {
                super.removeAttributeModifiers(entity);
                // Not when only its amplifier changes: the effect is still there then.
                if (expires != null && !entity.m_21023_(this)) expires.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
            }
        });
    }

    private interface Procedure {
        void execute(LevelAccessor world, double x, double y, double z, Entity entity);
    }
}
