/*
 * Draws a one-line HUD hint, holding the start-technique key's name, at a fixed spot near the
 * bottom-left while a flag set by accept is on.
 */
package fr.miribex.jjkf3.client;

import net.mcreator.jujutsucraft.init.JujutsucraftModKeyMappings;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * HUD hint shown while Concentration is active, naming the start-technique key.
 */
public final class ConcentrationHint {

  private static final int LEFT = 8;
  private static final int ABOVE_BOTTOM = 72;
  private static final int COLOR = 0xFF7FB2FF;

  private static boolean shown;

  private ConcentrationHint() {
  }

  public static void accept(boolean visible) {
    shown = visible;
  }

  static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
    // Also skips drawing when that client option flag is set.
    if (!shown || gui.getMinecraft().f_91066_.f_92062_) {
      return;
    }
    Font font = gui.m_93082_();
    Component key = JujutsucraftModKeyMappings.KEY_START_TECHNIQUE.m_90863_();
    // Placed 8 px from the left and 72 px above the bottom edge, with a drop shadow.
    graphics.m_280614_(font,
        Component.m_237110_("hud.jjkf3.concentration", key),
        LEFT, height - ABOVE_BOTTOM, COLOR, true);
  }
}
