/*
 * Counts the fills the limb HUD makes in one frame to check that the silhouette of a severed limb
 * is drawn with the debug screen open and is not drawn when the GUI is hidden. The two option
 * flags are set directly on the client's options and put back afterwards.
 */
package fr.miribex.jjkf3.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;

import jjkf3host.Launcher;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.junit.jupiter.api.Test;

class LimbHudTest {
    private final Launcher host = Host.client();

    /** Counts the rectangles a frame fills. */
    private static int fills() throws InterruptedException {
        int[] count = {0};
        Thread.sleep(20);
        // Renders on a 320×240 screen with a null first argument; the anonymous GuiGraphics counts
        // fill calls instead of drawing.
        LimbHud.render(null, new GuiGraphics() {
            @Override
            public void m_280509_(int x1, int y1, int x2, int y2, int color) {
                count[0]++;
            }
        }, 0f, 320, 240);
        return count[0];
    }

    @Test
    void theSilhouetteHidesWithTheGuiNotWithTheDebugScreen() throws InterruptedException {
        host.input("/jjkf limbs sever @s right_arm");
        host.tick(1);
        var options = Minecraft.m_91087_().f_91066_;
        // f_92062_ hides the GUI and f_92063_ opens the debug screen: with the GUI shown and the
        // debug screen open, the silhouette is still drawn.
        options.f_92062_ = false;
        options.f_92063_ = true;
        assertTrue(fills() > 0);
        // With the GUI hidden, nothing is filled.
        options.f_92062_ = true;
        options.f_92063_ = false;
        assertEquals(0, fills());
        // Puts the GUI flag back so later tests draw it.
        options.f_92062_ = false;
        host.input("/jjkf limbs restore @s");
    }
}
