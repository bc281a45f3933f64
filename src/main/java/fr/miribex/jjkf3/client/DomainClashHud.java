package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.network.DomainClashPacket;

import net.mcreator.jujutsucraft.init.JujutsucraftModKeyMappings;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * The domain clash bar: own share on the left, the opponent's on the right, split at the
 * current advantage.
 */
public final class DomainClashHud {

  private static final int WIDTH = 182;
  private static final int HEIGHT = 5;
  private static final int TOP = 40;

  private static final int MINE = 0xFF6FD3FF;
  private static final int THEIRS = 0xFFE5484D;
  private static final int FRAME = 0xC0101018;
  private static final int TEXT = 0xFFE8F1FF;
  private static final int CONCENTRATION_TEXT = 0xFF9FE8FF;

  /** Gone this long without a packet, the duel is over for us. */
  private static final long TIMEOUT_MILLIS = 1500;

  /** Rate, per second, at which the shown split follows the received advantage. */
  private static final float FOLLOW_SPEED = 3F;

  private static DomainClashPacket last;
  private static long lastReceived;

  private static float shownAdvantage = 0.5F;
  private static long lastFrame = Util.m_137550_();

  private DomainClashHud() {
  }

  public static void accept(DomainClashPacket packet) {
    // After a gap longer than the timeout the bar snaps to the new value instead of sliding from a
    // stale one.
    if (last == null || Util.m_137550_() - lastReceived > TIMEOUT_MILLIS) {
      shownAdvantage = packet.advantage();
    }
    last = packet;
    lastReceived = Util.m_137550_();
  }

  static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
    long now = Util.m_137550_();
    // Frame time is capped at 0.25 s so a stall does not cause a jump; lastFrame advances even
    // when hidden.
    float dt = Math.min((now - lastFrame) / 1000F, 0.25F);
    lastFrame = now;

    if (last == null || now - lastReceived > TIMEOUT_MILLIS) {
      return;
    }
    // Exponential follow: at 60 fps each frame closes about 5% of the gap; the factor is capped at
    // 1 so it never overshoots.
    shownAdvantage += (last.advantage() - shownAdvantage) * Math.min(FOLLOW_SPEED * dt, 1F);

    int left = (width - WIDTH) / 2;
    // Advantage is clamped to 0..1; 0.5 puts the split at the centre marker.
    int boundary = left + Math.round(WIDTH * Mth.m_14036_(shownAdvantage, 0F, 1F));

    graphics.m_280509_(left - 1, TOP - 1, left + WIDTH + 1, TOP + HEIGHT + 1, FRAME);
    graphics.m_280509_(left, TOP, boundary, TOP + HEIGHT, MINE);
    graphics.m_280509_(boundary, TOP, left + WIDTH, TOP + HEIGHT, THEIRS);
    // The centre marker.
    graphics.m_280509_(left + WIDTH / 2, TOP - 2, left + WIDTH / 2 + 1, TOP + HEIGHT + 2, FRAME);

    Font font = Minecraft.m_91087_().f_91062_;
    Component who = Component.m_237110_("hud.jjkf3.domain_clash", last.opponent());
    // Nine is the font line height, so the name sits two pixels above the bar.
    graphics.m_280653_(font, who, width / 2, TOP - 9 - 2, TEXT);

    // Either the concentration notice or a hint naming the simple domain key.
    Component hint = last.concentrating()
        ? Component.m_237115_("hud.jjkf3.domain_clash.concentrating")
        : Component.m_237110_("hud.jjkf3.domain_clash.hint",
            JujutsucraftModKeyMappings.KEY_SIMPLE_DOMAIN.m_90863_());
    graphics.m_280653_(
        font, hint, width / 2, TOP + HEIGHT + 3,
        last.concentrating() ? CONCENTRATION_TEXT : TEXT);
  }
}
