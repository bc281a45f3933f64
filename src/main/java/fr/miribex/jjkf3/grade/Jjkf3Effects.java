/*
 * Declares the mod's mob effects on one deferred register in the jjkf3 namespace; a RegistryObject
 * here can only be resolved with get after register has attached the register to the mod bus and
 * registration has run.
 */
package fr.miribex.jjkf3.grade;

import fr.miribex.jjkf3.content.kenjaku.BrainEffect;
import fr.miribex.jjkf3.content.utahime.SoloForbiddenAreaEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Effects registered by the mod.
 */
public final class Jjkf3Effects {
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "jjkf3");

    public static final RegistryObject<MobEffect> CALAMITY = EFFECTS.register("calamity", CalamityEffect::new);

    /**
     * PUPPETEERING and GORILLA_CORE each get their own HiddenEffect instance from the constructor
     * reference, so they stay separate effects despite sharing a class.
     */
    public static final RegistryObject<MobEffect> PUPPETEERING = EFFECTS.register("puppeteering", HiddenEffect::new);

    public static final RegistryObject<MobEffect> GORILLA_CORE = EFFECTS.register("gorilla_core", HiddenEffect::new);

    public static final RegistryObject<MobEffect> SOLO_FORBIDDEN_AREA =
            EFFECTS.register("solo_forbidden_area", SoloForbiddenAreaEffect::new);

    public static final RegistryObject<MobEffect> KENJAKU_BRAIN = EFFECTS.register("kenjaku_brain", BrainEffect::new);

    private Jjkf3Effects() {}

    /**
     * Has to be called with the mod bus before registration fires, or none of the entries above
     * get registered.
     */
    public static void register(IEventBus modBus) {
        EFFECTS.register(modBus);
    }
}
