package fr.miribex.jjkf3.client.mechamaru;

import fr.miribex.jjkf3.client.EntityHighlights;
import fr.miribex.jjkf3.content.mechamaru.MechamaruTechnique;
import fr.miribex.jjkf3.grade.Jjkf3Effects;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The client side of the puppeteering: the puppet the player aims at is outlined while the control
 * move is selected, and a softly glowing band surrounds the view while the effect runs.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PuppetView {

    /** Outline colour of the aimed puppet, also used for the side bands. */
    private static final int HIGHLIGHT = 0x5FA8D3;

    /** Colour at the outer edge of the top and bottom bands. */
    private static final int EDGE = 0x705FA8D3;

    /** How deep the band reaches before it has faded into nothing. */
    private static final int BAND = 24;

    /** The selected move that controls a puppet. */
    private static final int CONTROL_SLOT = 5;

    private PuppetView() {
    }

    /**
     * Runs once per tick at its end; the map is published every tick, empty when nothing is aimed,
     * which clears a stale outline.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        Map<Integer, Integer> highlights = new HashMap<>();
        if (player != null && isChoosing(player)) {
            MechamaruTechnique.aimedPuppet(player).ifPresent(puppet ->
                    highlights.put(puppet.m_19879_(), HIGHLIGHT));
        }
        EntityHighlights.publish("mechamaru", highlights);
    }

    /**
     * Whether the aimed puppet should be outlined: not already puppeteering nor sneaking, Mechamaru's
     * technique with the control move selected, and not casting.
     */
    private static boolean isChoosing(LocalPlayer player) {
        // Technique 109 with slot 5 selected is what this check takes as the control move; an
        // already puppeteering player gets no outline.
        return !player.m_21023_(Jjkf3Effects.PUPPETEERING.get())
                && !player.m_6144_()
                && JjcPlayer.of(player).filter(state ->
                        state.activeTechnique() == MechamaruTechnique.ID && state.selectedMove() == CONTROL_SLOT).isPresent()
                && !JjcEntity.of(player).isCastingTechnique();
    }

    public static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || !player.m_21023_(Jjkf3Effects.PUPPETEERING.get())) {
            return;
        }
        // Top band starts at EDGE and fades to transparent downward; the bottom band mirrors it.
        graphics.m_280024_(0, 0, width, BAND, EDGE, 0x00000000);
        graphics.m_280024_(0, height - BAND, width, height, 0x00000000, EDGE);
        // Side bands fade out towards the centre of the screen.
        for (int x = 0; x < BAND; x++) {
            // Alpha falls linearly from 0x70 at the border: x = 0 gives 0x70, x = 12 gives 0x38, x
            // = 23 about 0x04. Drawn one pixel column at a time on each side.
            int colour = (int) (0x70 * (1.0 - x / (double) BAND)) << 24 | HIGHLIGHT;
            graphics.m_280509_(x, 0, x + 1, height, colour);
            graphics.m_280509_(width - x - 1, 0, width - x, height, colour);
        }
    }
}
