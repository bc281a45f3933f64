package fr.miribex.jjkf3.mixin.jjc;

import fr.miribex.jjkf3.content.megumi.ShadowHiding;
import fr.miribex.jjkf3.incapacitation.Incapacitation;
import fr.miribex.jjkf3.prison.PrisonRealm;

import net.mcreator.jujutsucraft.network.KeyAMessage;
import net.mcreator.jujutsucraft.network.KeyBackstepMessage;
import net.mcreator.jujutsucraft.network.KeyChangeTechniqueMessage;
import net.mcreator.jujutsucraft.network.KeyDMessage;
import net.mcreator.jujutsucraft.network.KeyDomainAmplificationMessage;
import net.mcreator.jujutsucraft.network.KeyForwardMessage;
import net.mcreator.jujutsucraft.network.KeyResetTechniqueMessage;
import net.mcreator.jujutsucraft.network.KeyReverseCursedTechniqueMessage;
import net.mcreator.jujutsucraft.network.KeySimpleDomainMessage;
import net.mcreator.jujutsucraft.network.KeySpaceMessage;
import net.mcreator.jujutsucraft.network.KeyStartTechniqueMessage;
import net.mcreator.jujutsucraft.network.KeySwitchCursedTechniqueMessage;
import net.mcreator.jujutsucraft.network.KeyUseMainSkillMessage;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * But : annuler toute touche JJC pressee par un joueur INCAPACITE (Incapacitation), prive de
 * pouvoirs (Prison Realm) ou cache (Shadow Hiding).
 *
 * <p>On agit a l'ENTREE du {@code pressAction} de chaque classe de paquet JJC : dans ces cas,
 * on court-circuite tout.
 *
 * <p>Deroulement : {@code Key*Message#pressAction}.
 */
@Mixin(value = {
        KeyAMessage.class,
        KeyBackstepMessage.class,
        KeyChangeTechniqueMessage.class,
        KeyDMessage.class,
        KeyDomainAmplificationMessage.class,
        KeyForwardMessage.class,
        KeyResetTechniqueMessage.class,
        KeyReverseCursedTechniqueMessage.class,
        KeySimpleDomainMessage.class,
        KeySpaceMessage.class,
        KeyStartTechniqueMessage.class,
        KeySwitchCursedTechniqueMessage.class,
        KeyUseMainSkillMessage.class
}, remap = false)
abstract class JjcKeysMixin {

    // This single static handler is applied to every listed Key*Message class, so one check covers
    // all thirteen JJC key packets. The signature must match pressAction in each of them.
    @Inject(method = "pressAction", at = @At("HEAD"), cancellable = true)
    private static void jjkf3$ignoreWhileIncapacitated(Player entity, int type, int pressedms,
            CallbackInfo ci) {
        // A null player is never blocked. Any one of the three states is enough to drop the press.
        // Because this runs at HEAD, the message's own procedures never start, so the
        // per-procedure guards elsewhere are not reached either. A new JJC key class is only
        // blocked if it is added to the list above.
        if (entity != null && (Incapacitation.isIncapacitated(entity)
                || PrisonRealm.isPowerless(entity)
                // CACHÉ par Shadow Hiding : aucune touche JJC.
                || ShadowHiding.isHidden(entity))) {
            ci.cancel();
        }
    }
}
