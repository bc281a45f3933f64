package fr.miribex.jjkf3.mixin.jjc;

import com.llamalad7.mixinextras.sugar.Local;

import fr.miribex.jjkf3.content.inumaki.Throat;

import net.mcreator.jujutsucraft.procedures.CursedSpeechProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Lets the caster's {@link Throat} take the backlash of cursed speech.
 *
 * <p>When the throat takes it, the power stored in {@code CursedSpeechProcedure}
 * is replaced by {@code -1}, meaning no backlash.
 */
@Mixin(value = CursedSpeechProcedure.class, remap = false)
abstract class CursedSpeechBacklashMixin {
    /** Index of the variable in upstream's frame. */
    private static final int POWER = 18;
    /**
     * Negative power already means no backlash, so -1 matches upstream's own meaning.
     */
    private static final double NO_BACKLASH = -1;

    /**
     * The local is picked by frame index and second store, so any change in upstream's locals
     * makes this rewrite another value.
     */
    @ModifyVariable(
            method = "execute",
            at = @At(value = "STORE", ordinal = 1),
            index = POWER)
    private static double jjkf3$throatTakesTheBacklash(double power, @Local(argsOnly = true) Entity entity) {
        // A negative power is passed on untouched, so the throat is never charged for a cast
        // without backlash.
        return power >= 0 && entity instanceof LivingEntity caster && Throat.takeBacklash(caster)
                ? NO_BACKLASH
                : power;
    }
}
