package fr.miribex.jjkf3.mixin.minecraft;

import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Permet de changer directement la durée restante d'un effet.
 */
@Mixin(MobEffectInstance.class)
public interface MobEffectInstanceAccessor {

    /**
     * Writes the field directly, with no clamping or side effects beyond the assignment.
     */
    @Accessor("duration")
    void setDuration(int duration);
}
