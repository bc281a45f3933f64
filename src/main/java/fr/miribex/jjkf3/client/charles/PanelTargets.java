/*
 * Keeps the latest list of inked entity ids sent through accept and republishes it at the end of
 * each client tick as highlights under "manga_panel". Every id gets INK_COLOR while the local
 * player exists, has CharlesTechnique.ID active and is not casting a technique; otherwise an empty
 * map is published, so no highlight lingers. Logging out empties the list.
 */
package fr.miribex.jjkf3.client.charles;

import fr.miribex.jjkf3.client.EntityHighlights;
import fr.miribex.jjkf3.content.charles.CharlesTechnique;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Highlights the entities marked as inked while the local player's manga panel technique is active. */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class PanelTargets {
    /** Highlight colour of inked entities. */
    private static final int INK_COLOR = 0xB388FF;
    /**
     * Always an unmodifiable list, so the tick handler never sees a caller's later edits.
     */
    private static List<Integer> inked = List.of();

    private PanelTargets() {}

    public static void accept(List<Integer> entities) {
        // List.copyOf throws on a null list or null elements.
        inked = List.copyOf(entities);
    }

    @SubscribeEvent
    public static void updateHighlights(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Map<Integer, Integer> highlights = new HashMap<>();
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Any failed condition leaves the map empty, which still goes out to replace earlier
        // highlights.
        if (player != null && isCharles(player) && !JjcEntity.of(player).isCastingTechnique())
            inked.forEach(id -> highlights.put(id, INK_COLOR));
        EntityHighlights.publish("manga_panel", highlights);
    }

    private static boolean isCharles(LocalPlayer player) {
        // True only when a JjcPlayer is present and its active technique equals
        // CharlesTechnique.ID.
        return JjcPlayer.of(player).filter(jjc -> jjc.activeTechnique() == CharlesTechnique.ID).isPresent();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        inked = List.of();
    }
}
