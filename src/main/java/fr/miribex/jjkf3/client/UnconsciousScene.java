package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.incapacitation.Incapacitation;
import fr.miribex.jjkf3.incapacitation.IncapacitationReason;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * The scene while the player is unconscious: the screen goes dark, breathing
 * slowly, and two lines sit over it, the second counting down to waking.
 */
final class UnconsciousScene {
    /** How black the screen sits at the centre of the breath. */
    private static final float DARKNESS = 0.82F;

    /** How far the breath lifts it off that, either way. */
    private static final float BREATH = 0.1F;

    /** The breath's angular speed, in radians per millisecond. */
    private static final double BREATH_SPEED = 1.5e-3;

    private static final int TEXT = 0xFFB8B8C8;

    private static final int TICKS_PER_SECOND = 20;

    private UnconsciousScene() {}

    /** Draws the scene while the player is unconscious. */
    static void render(
            final ForgeGui gui,
            final GuiGraphics graphics,
            final float partialTick,
            final int width,
            final int height) {
        final LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }

        // Any other incapacitation reason draws nothing here.
        Incapacitation.state(player)
                .filter(state -> state.reason() == IncapacitationReason.UNCONSCIOUS)
                .ifPresent(state -> {
                    // breath stays within ±0.1, so the darkness swings between 0.72 and 0.92. One
                    // full breath takes 2π / 1.5e-3 ≈ 4189 ms.
                    final float breath = (float) (BREATH * Math.sin(Util.m_137550_() * BREATH_SPEED));
                    // The shade runs from round(183.6) = 184 to round(234.6) = 235.
                    final int shade = Math.round((DARKNESS + breath) * 255.0F);
                    // Shifting by 24 puts the shade in the alpha byte and leaves red, green and
                    // blue at zero, so the overlay is black at that opacity.
                    graphics.m_280509_(0, 0, width, height, shade << 24);

                    // Seconds left until waking, rounded up.
                    final int left = state.remainingTicks(player.m_9236_().m_46467_());
                    // Integer ceiling: 21 ticks show 2 seconds, 20 ticks show 1, and 0 ticks show
                    // 0.
                    final int seconds = (left + TICKS_PER_SECOND - 1) / TICKS_PER_SECOND;
                    final Font font = Minecraft.m_91087_().f_91062_;
                    // The first line ends just above the centre. The second starts 2 pixels below
                    // it.
                    graphics.m_280653_(
                            font,
                            Component.m_237115_("hud.jjkf3.unconscious"),
                            width / 2,
                            height / 2 - font.f_92710_,
                            TEXT);
                    graphics.m_280653_(
                            font,
                            Component.m_237110_("hud.jjkf3.unconscious.waking", seconds),
                            width / 2,
                            height / 2 + 2,
                            TEXT);
                });
    }
}
