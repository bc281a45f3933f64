// Stand-in for the base mod: net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects, with only the members the mod calls.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModMobEffects {
    public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, JujutsucraftMod.MODID);
    public static final RegistryObject<MobEffect> BRAIN_DAMAGE = effect("brain_damage", MobEffectCategory.HARMFUL, 0x8B0000);
    public static final RegistryObject<MobEffect> COMEDIAN = effect("comedian", MobEffectCategory.BENEFICIAL, 0xFFD700);
    public static final RegistryObject<MobEffect> COOLDOWN_TIME = effect("cooldown_time", MobEffectCategory.HARMFUL, 0x555555);
    public static final RegistryObject<MobEffect> CURSED_TECHNIQUE = effect("cursed_technique", MobEffectCategory.NEUTRAL, 0x6A0DAD);
    public static final RegistryObject<MobEffect> DOMAIN_AMPLIFICATION = effect("domain_amplification", MobEffectCategory.BENEFICIAL, 0x4169E1);
    public static final RegistryObject<MobEffect> DOMAIN_EXPANSION = effect("domain_expansion", MobEffectCategory.BENEFICIAL, 0x000080);
    public static final RegistryObject<MobEffect> DOUBLE_JUMP_EFFECT = effect("double_jump_effect", MobEffectCategory.BENEFICIAL, 0x87CEEB);
    public static final RegistryObject<MobEffect> FATIGUE = effect("fatigue", MobEffectCategory.HARMFUL, 0x696969);
    public static final RegistryObject<MobEffect> GUARD = effect("guard", MobEffectCategory.BENEFICIAL, 0xC0C0C0);
    public static final RegistryObject<MobEffect> INFINITY_EFFECT = effect("infinity_effect", MobEffectCategory.BENEFICIAL, 0xFFFFFF);
    public static final RegistryObject<MobEffect> JACKPOT = effect("jackpot", MobEffectCategory.BENEFICIAL, 0x00FF7F);
    public static final RegistryObject<MobEffect> NEUTRALIZATION = effect("neutralization", MobEffectCategory.HARMFUL, 0x2F4F4F);
    public static final RegistryObject<MobEffect> PHYSICAL_GIFTED_EFFECT = effect("physical_gifted_effect", MobEffectCategory.BENEFICIAL, 0xB22222);
    public static final RegistryObject<MobEffect> REVERSE_CURSED_TECHNIQUE = effect("reverse_cursed_technique", MobEffectCategory.BENEFICIAL, 0x98FB98);
    public static final RegistryObject<MobEffect> SIMPLE_DOMAIN = effect("simple_domain", MobEffectCategory.BENEFICIAL, 0xADD8E6);
    public static final RegistryObject<MobEffect> SIX_EYES = effect("six_eyes", MobEffectCategory.BENEFICIAL, 0x00BFFF);
    public static final RegistryObject<MobEffect> STUN = effect("stun", MobEffectCategory.HARMFUL, 0xFFFF00);
    public static final RegistryObject<MobEffect> SUKUNA_EFFECT = effect("sukuna_effect", MobEffectCategory.NEUTRAL, 0xDC143C);
    public static final RegistryObject<MobEffect> UNSTABLE = effect("unstable", MobEffectCategory.HARMFUL, 0xFF4500);
    public static final RegistryObject<MobEffect> ZONE = effect("zone", MobEffectCategory.BENEFICIAL, 0x1E90FF);

    private static RegistryObject<MobEffect> effect(String name, MobEffectCategory category, int color) {
        return REGISTRY.register(name, () -> new MobEffect(category, color) {
        });
    }
}
