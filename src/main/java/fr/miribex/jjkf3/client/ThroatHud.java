package fr.miribex.jjkf3.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * Draws the throat bar above the hotbar from the value the server last sent.
 * The client keeps no throat state of its own beyond that.
 */
public final class ThroatHud {
	/** The bar's length, in GUI pixels. */
	private static final int WIDTH = 81;

	private static final int HEIGHT = 4;

	/** The distance from the screen's centre to the bar's left edge. */
	private static final int OFFSET = 10;

	/**
	 * The gap between the bottom of the screen and the bar's bottom edge, in GUI
	 * pixels.
	 */
	private static final int ABOVE_HOTBAR = 52;

	private static final int FRAME = 0xC0000000;

	private static final int HEALTHY = 0xFFE8D5B0;

	private static final int SORE = 0xFFE07B39;

	private static final int TORN = 0xFFC0262D;

	private static final int TEXT = 0xFFE8E8E8;

	/**
	 * Starts full and hidden, so nothing is drawn until the server's first update arrives.
	 */
	private static int value = 100;

	private static boolean shown;

	private ThroatHud() {
	}

	/** Applies an update received from the server. */
	public static void accept(final int received, final boolean owned) {
		// Stored as received. The drawing treats 100 as a full bar.
		value = received;
		shown = owned;
	}

	/** Draws the throat bar and its label. */
	static void render(
			final ForgeGui gui,
			final GuiGraphics graphics,
			final float partialTick,
			final int width,
			final int height) {
		final Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || !shown) {
			// Drawn only while the GUI is shown and the server says it is to be shown.
			return;
		}

		// For example, a width of 427 puts the bar's left edge at 213 + 10 = 223.
		final int left = width / 2 + OFFSET;
		// For example, a height of 240 gives a top of 240 - 52 - 4 = 184.
		final int top = height - ABOVE_HOTBAR - HEIGHT;
		// Healthy above half, sore above empty, torn at zero.
		final int fill = value > 50 ? HEALTHY : value > 0 ? SORE : TORN;
		graphics.m_280509_(left - 1, top - 1, left + WIDTH + 1, top + HEIGHT + 1, FRAME);
		// A value of 40 fills round(81 * 0.4) = 32 pixels.
		graphics.m_280509_(left, top, left + Math.round(WIDTH * (value / 100.0F)), top + HEIGHT, fill);

		final Font font = minecraft.f_91062_;
		final Component label = Component.m_237115_("hud.jjkf3.throat");
		// The label sits above the bar.
		graphics.m_280614_(font, label, left, top - font.f_92710_ - 1, value == 0 ? TORN : TEXT, true);
	}
}
