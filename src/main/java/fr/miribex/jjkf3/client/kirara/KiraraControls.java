/*
 * Recomputes, at the end of every client tick, a map from entity id to highlight colour and hands
 * it to EntityHighlights under the key "love_rendezvous". The map holds at most one entry, the
 * being LoveRendezvous reports as aimed at, and it is published even when empty, so the published
 * set is rebuilt each tick rather than edited.
 */
package fr.miribex.jjkf3.client.kirara;

import fr.miribex.jjkf3.client.EntityHighlights;
import fr.miribex.jjkf3.content.kirara.KiraraTechnique;
import fr.miribex.jjkf3.content.kirara.LoveRendezvous;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * While a star is selected under Kirara's technique and no technique is being cast, highlights the being
 * the player is aiming at (unless sneaking) through {@link EntityHighlights}.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class KiraraControls {

    /**
     * RGB colour with no alpha byte, stored as the value for the aimed entity's id.
     */
    private static final int STAR_COLOR = 0xBFD9FF;

    private KiraraControls() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Handling only the END phase keeps this to one computation per tick instead of two.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Built fresh each tick; when any check below fails it stays empty, and the empty map is
        // still published.
        Map<Integer, Integer> highlights = new HashMap<>();
        if (player != null && isMarking(player) && !player.m_6144_()) {
            LoveRendezvous.aimedBeing(player).ifPresent(target -> highlights.put(target.m_19879_(), STAR_COLOR));
        }
        EntityHighlights.publish("love_rendezvous", highlights);
    }

    private static boolean isMarking(LocalPlayer player) {
        // Both the technique check and the star lookup go through the Optional from JjcPlayer.of,
        // so a player without that data counts as not marking; because of &&, the casting check
        // runs only when these pass.
        return JjcPlayer.of(player)
                .filter(jjc -> jjc.activeTechnique() == KiraraTechnique.ID)
                .filter(jjc -> KiraraTechnique.starAt(jjc.selectedMove()).isPresent())
                .isPresent()
                && !JjcEntity.of(player).isCastingTechnique();
    }
}
