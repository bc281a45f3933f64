/*
 * Draws the title of every Star value, in enum order, as one row of text at y = 4, centred
 * horizontally and joined by arrow separators, but only while the player's active technique is
 * Kirara's. A first pass measures the whole row, and a second pass draws from left to right,
 * advancing x by each measured width.
 */
package fr.miribex.jjkf3.client.kirara;

import fr.miribex.jjkf3.content.kirara.KiraraTechnique;
import fr.miribex.jjkf3.content.kirara.Star;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/** The star route laid out along the top of the screen, the selected star drawn brighter. */
public final class StarRouteHud {

    private static final int TOP = 4;
    /**
     * ARGB colours: the star highlight's light blue at partial alpha for unselected titles and
     * arrows, and near-opaque white for the selected title.
     */
    private static final int FADED = 0x88BFD9FF;
    private static final int SELECTED = 0xDDFFFFFF;
    /**
     * Two spaces on each side pad the arrow between titles.
     */
    private static final Component ARROW = Component.m_237113_("  →  ");

    private StarRouteHud() {
    }

    public static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        LocalPlayer player = gui.getMinecraft().f_91074_;
        // Returns early without a player or when the f_92062_ option is set.
        if (player == null || gui.getMinecraft().f_91066_.f_92062_) {
            return;
        }
        JjcPlayer.of(player)
                .filter(jjc -> jjc.activeTechnique() == KiraraTechnique.ID)
                .ifPresent(jjc -> {
                    // Null when the selected move is not a star, so no title matches and every
                    // title is drawn faded.
                    Star selected = KiraraTechnique.starAt(jjc.selectedMove()).orElse(null);
                    Font font = gui.m_93082_();
                    Star[] stars = Star.values();
                    int width = 0;
                    // Sums n title widths plus n-1 arrow widths; for example, titles 30, 40 and 50
                    // wide with a 20-wide arrow give 160.
                    for (int i = 0; i < stars.length; i++) {
                        width += font.m_92852_(stars[i].title()) + (i < stars.length - 1 ? font.m_92852_(ARROW) : 0);
                    }
                    // Centres the row: on a 320-wide screen a 160-wide row starts at x = 80, while
                    // a row wider than the screen gets a negative start and runs off both edges.
                    int x = (screenWidth - width) / 2;
                    for (int i = 0; i < stars.length; i++) {
                        // The label drawn is the same one that is measured, so x advances by
                        // exactly what was drawn, matching the first pass.
                        MutableComponent label = stars[i].title().m_6881_();
                        graphics.m_280614_(font, label, x, TOP, stars[i] == selected ? SELECTED : FADED, false);
                        x += font.m_92852_(label);
                        // An arrow only goes between titles, mirroring the width sum.
                        if (i < stars.length - 1) {
                            graphics.m_280614_(font, ARROW, x, TOP, FADED, false);
                            x += font.m_92852_(ARROW);
                        }
                    }
                });
    }
}
