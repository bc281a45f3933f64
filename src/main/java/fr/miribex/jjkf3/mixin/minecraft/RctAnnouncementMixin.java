package fr.miribex.jjkf3.mixin.minecraft;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import fr.miribex.jjkf3.rct.RctUnlocking;

import net.minecraft.advancements.Advancement;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Sous le système d'Éveil, un niveau de technique inverse obtenu n'est pas annoncé dans le chat.
 */
@Mixin(PlayerAdvancements.class)
abstract class RctAnnouncementMixin {

    /**
     * The owner of these advancements, used to decide whether the award is silenced.
     */
    @Shadow
    private ServerPlayer player;

    /**
     * Only the display's announce flag is turned off, so the advancement is still awarded in full
     * and only the chat line is left out.
     */
    @ModifyExpressionValue(method = "award", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/advancements/DisplayInfo;shouldAnnounceChat()Z"))
    private boolean jjkf3$quietRctLevel(boolean announce, @Local(argsOnly = true) Advancement advancement) {
        // Because of the short-circuit, silencesAnnouncement is asked only about advancements that
        // would announce at all. It can mute a line but never add one.
        return announce && !RctUnlocking.silencesAnnouncement(player, advancement);
    }
}
