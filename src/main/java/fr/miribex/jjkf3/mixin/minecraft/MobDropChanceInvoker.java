package fr.miribex.jjkf3.mixin.minecraft;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * On appelle la méthode du jeu qui donne la chance de lâcher l'objet d'un emplacement,
 * plutôt que d'en refaire le calcul.
 */
@Mixin(Mob.class)
public interface MobDropChanceInvoker {

    /**
     * Calls the game's own per-slot drop chance, so changes to the vanilla rule carry over
     * automatically.
     */
    @Invoker("getEquipmentDropChance")
    float jjkf3$dropChance(EquipmentSlot slot);
}
