/*
 * Passes the server's incapacitation packets to ClientIncapacitation. While the local player is
 * incapacitated, it also strips movement input and cancels interaction key presses. accept stores
 * the packet's reason, duration and remaining ticks under the player's entity id. The input
 * handlers then ask Incapacitation.isIncapacitated, and logging out clears the stored state.
 */
package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.incapacitation.ClientIncapacitation;
import fr.miribex.jjkf3.incapacitation.Incapacitation;
import fr.miribex.jjkf3.network.IncapacitationPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Applies the server's incapacitation state on the client and blocks the local player's input
 *  while incapacitated. */
@Mod.EventBusSubscriber(modid = "jjkf3", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class IncapacitationControls {
    private IncapacitationControls() {}

    /**
     * A packet that arrives while there is no local player is dropped.
     */
    public static void accept(IncapacitationPacket packet) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        // Stamped with the client's own game time.
        ClientIncapacitation.accept(player.m_19879_(), packet.reason(), packet.duration(),
                packet.remainingTicks(), player.m_9236_().m_46467_());
    }

    /**
     * Returns false when there is no local player.
     */
    public static boolean isLocked() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player != null && Incapacitation.isIncapacitated(player);
    }

    /** Zeroes the movement input while incapacitated. */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // Checks the event's own entity directly instead of going through isLocked.
        if (!Incapacitation.isIncapacitated(event.getEntity())) return;

        Input input = event.getInput();
        // Both axis values are set to zero and all six boolean flags of the input are cleared, so
        // this tick produces no movement at all.
        input.f_108567_ = 0;
        input.f_108566_ = 0;
        input.f_108568_ = false;
        input.f_108569_ = false;
        input.f_108570_ = false;
        input.f_108571_ = false;
        input.f_108572_ = false;
        input.f_108573_ = false;
    }

    /** Cancels interaction key presses while locked, without swinging the hand. */
    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        if (!isLocked()) return;

        // The hand swing is suppressed as well as the action itself.
        event.setSwingHand(false);
        event.setCanceled(true);
    }

    /** Clears the client-side incapacitation state on logout. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientIncapacitation.clear();
    }
}
