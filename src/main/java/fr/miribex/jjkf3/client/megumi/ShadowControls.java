package fr.miribex.jjkf3.client.megumi;

import fr.miribex.jjkf3.client.EntityHighlights;
import fr.miribex.jjkf3.client.HiddenBodies;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.content.megumi.MegumiEnhancement;
import fr.miribex.jjkf3.content.megumi.ShadowTravel;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.ShadowEmergePacket;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The client controls of shadow travel: while the move is being aimed, its target is highlighted;
 * pressing jump while hidden on a mount asks the server to emerge.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ShadowControls {

    /** Outline colour of the aimed target. */
    private static final int TARGET_COLOR = 0x7E57C2;

    /** Whether jump was down on the previous tick, to tell the press from the hold. */
    private static boolean jumpWasDown;

    private ShadowControls() {
    }

    /**
     * Both the outline and the jump edge are evaluated once per tick, at its end.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Published every tick, empty when not aiming, so an old outline disappears.
        Map<Integer, Integer> highlights = new HashMap<>();
        if (player != null && isAiming(player)) {
            ShadowTravel.aimedTarget(player).ifPresent(target ->
                    highlights.put(target.m_19879_(), TARGET_COLOR));
        }
        EntityHighlights.publish("shadow_travel", highlights);

        // False without a player, so a press held while loading does not count as fresh later.
        boolean jumpDown = player != null && Minecraft.m_91087_().f_91066_.f_92089_.m_90857_();
        // A fresh jump press while riding hidden in a shadow brings the body out.
        if (jumpDown && !jumpWasDown && player.m_20159_() && HiddenBodies.isHidden(player.m_19879_())) {
            Jjkf3Network.CHANNEL.sendToServer(new ShadowEmergePacket());
        }
        jumpWasDown = jumpDown;
    }

    /**
     * Whether a target is being aimed: the feature enabled, Megumi's technique with the shadow travel
     * move selected, not casting.
     */
    private static boolean isAiming(LocalPlayer player) {
        // Requires technique 6 with move 3 selected and the feature enabled in the player's level.
        return Jjkf3Features.MEGUMI_SHADOWS.isEnabled(player.m_9236_())
                && JjcPlayer.of(player).filter(megumi ->
                megumi.activeTechnique() == MegumiEnhancement.TECHNIQUE
                        && megumi.selectedMove() == MegumiEnhancement.SHADOW_TRAVEL_SLOT).isPresent()
                && !JjcEntity.of(player).isCastingTechnique();
    }
}
