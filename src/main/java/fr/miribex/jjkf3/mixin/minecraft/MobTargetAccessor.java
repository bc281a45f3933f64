package fr.miribex.jjkf3.mixin.minecraft;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Écrit la cible directement dans le champ, sans passer par setTarget.
 */
@Mixin(Mob.class)
public interface MobTargetAccessor {

    /**
     * Skips setTarget, so whatever setTarget would trigger for a target change does not happen.
     */
    @Accessor("target")
    void jjkf3$setTargetQuietly(LivingEntity target);
}
