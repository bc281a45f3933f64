package fr.miribex.jjkf3.client.wheel;

import fr.miribex.jjkf3.repertoire.TechniqueWheel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * The radial itself: a ring of slots around the middle, drawn with plain {@link GuiGraphics} fills
 * and centered strings, the cursor's angle deciding which slot is hovered.
 * <p>
 * Left click or the wheel's key chooses the hovered technique; right click forgets it.
 */
final class TechniqueWheelScreen extends Screen {
	private static final int RADIUS = 90;
	/**
	 * Radius in GUI pixels around the centre where no slot is hovered.
	 */
	private static final int DEAD_ZONE = 22;

	private static final int TEXT = 0xFFE8E8F0;
	private static final int HOVERED = 0xFF7FB2FF;
	private static final int CURRENT = 0xFFFFD27F;
	private static final int BACKDROP = 0x90000000;
	private static final int RING = 0x40FFFFFF;
	private static final int HINT = 0xFFA0A0B0;

	private final List<TechniqueWheel.Choice> choices;

	TechniqueWheelScreen(List<TechniqueWheel.Choice> choices) {
		super(Component.m_237115_("screen.jjkf3.wheel"));

		// Copied so forgetting can remove slots here without touching the caller's list.
		this.choices = new ArrayList<>(choices);
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		graphics.m_280509_(0, 0, f_96543_, f_96544_, BACKDROP);

		var cx = f_96543_ / 2;
		var cy = f_96544_ / 2;
		var hovered = hovered(mouseX, mouseY);

		// The path the slots sit on, so the eye can find them without the backdrop doing the work.
		for (var i = 0; i < 72; i++) {
			// 72 dots, one every 5 degrees.
			var a = Math.PI * 2 * i / 72;

			var x = cx + (int) Math.round(Math.cos(a) * RADIUS);
			var y = cy + (int) Math.round(Math.sin(a) * RADIUS);

			graphics.m_280509_(x - 1, y - 1, x + 1, y + 1, RING);
		}

		graphics.m_280653_(this.f_96547_, this.f_96539_, cx, cy - 4, TEXT);

		for (var i = 0; i < this.choices.size(); i++) {
			var choice = this.choices.get(i);

			var a = angle(i);

			var x = cx + (int) Math.round(Math.cos(a) * RADIUS);
			var y = cy + (int) Math.round(Math.sin(a) * RADIUS);

			var color = (i == hovered) ? HOVERED : (choice.current() ? CURRENT : TEXT);

			// A backing square under the hovered slot so it reads on any sky behind it.
			if (i == hovered)
				graphics.m_280509_(
						x - f_96547_.m_92852_(choice.name()) / 2 - 4, y - 8,
						x + f_96547_.m_92852_(choice.name()) / 2 + 4, y + 8,
						0x60203050);

			graphics.m_280653_(this.f_96547_, choice.name(), x, y - 4, color);
		}

		if (hovered >= 0 && this.choices.get(hovered).forgettable())
			graphics.m_280653_(this.f_96547_, Component.m_237115_("screen.jjkf3.wheel.forget"),
					cx, cy + RADIUS + 20, HINT);

		super.m_88315_(graphics, mouseX, mouseY, partialTick);
	}

	// ---------- geometry ----------

	/** Index 0 (the innate) is drawn at twelve o'clock, the rest clockwise. */
	private double angle(int i) {
		// With 4 choices: index 0 at -90°, index 1 at 0° (three o'clock), and so on clockwise,
		// since screen y grows downward.
		return -Math.PI / 2 + (Math.PI * 2 * i / this.choices.size());
	}

	private int hovered(double mx, double my) {
		var cx = f_96543_ / 2.0;
		var cy = f_96544_ / 2.0;

		var dx = mx - cx;
		var dy = my - cy;

		// Close to centre picks nothing, so aiming at the label is safe.
		if (dx * dx + dy * dy < DEAD_ZONE * DEAD_ZONE || this.choices.isEmpty()) return -1;

		// Shifts the atan2 angle by a quarter turn so 0 means twelve o'clock, matching angle(i).
		var angle = Mth.m_14136_(dy, dx) + Math.PI / 2;

		var step = Math.PI * 2 / this.choices.size();

		// Rounding picks the nearest slot centre; with 4 slots each covers ±45° around its centre.
		var index = (int) Math.round(angle / step);

		// floorMod folds negative or full-turn indices back into range, e.g. -1 becomes the last
		// slot.
		return Math.floorMod(index, this.choices.size());
	}

	// ---------- input ----------

	private void press(double mx, double my) {
		var hovered = hovered(mx, my);
		if (hovered >= 0) ClientWheel.choose(this.choices.get(hovered).technique());

		// The screen always closes, even when the press landed in the dead zone and chose nothing.
		m_7379_();
	}

	@Override
	public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
		// The wheel's key selects, not merely closes.
		if (ClientWheel.key().m_90832_(keyCode, scanCode)) {
			// Key events carry no cursor, so the position is read from the window and scaled.
			press(mouseX(), mouseY());
			return true;
		}

		return super.m_7920_(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean m_6375_(double mx, double my, int button) {
		// Right click forgets the hovered technique, any other button chooses it.
		if (button == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_RIGHT)
			forget(mx, my);
		else
			press(mx, my);

		// Every click is consumed, so no click reaches widgets behind the wheel.
		return true;
	}

	/** Drops a kept technique from the wheel and tells the server to do the same. */
	private void forget(double mx, double my) {
		var hovered = hovered(mx, my);
		// Only forgettable slots may be removed; others and the dead zone ignore the right click.
		if (hovered < 0 || !this.choices.get(hovered).forgettable()) return;

		var dropped = this.choices.remove(hovered);
		ClientWheel.forget(dropped.technique());

		// The innate is current again, the display must agree before the next frame.
		if (dropped.current()) {
			// Slot 0 is taken to be the innate and unforgettable, so it still exists after the
			// removal.
			var innate = this.choices.get(0);
			this.choices.set(0, new TechniqueWheel.Choice(innate.technique(), innate.name(), true, innate.forgettable()));
		}
	}

	/** The cursor position scaled from window pixels to GUI coordinates. */
	private double mouseX() {
		// E.g. a 1920-pixel window with a 960-wide GUI halves the raw x.
		return f_96541_.f_91067_.m_91589_() * f_96543_ / f_96541_.m_91268_().m_85443_();
	}

	private double mouseY() {
		return f_96541_.f_91067_.m_91594_() * f_96544_ / f_96541_.m_91268_().m_85444_();
	}

	@Override
	public void m_7861_() {
		// Closing without choosing resets the key's hold state.
		ClientWheel.closed();

		super.m_7861_();
	}

	@Override
	public boolean m_7043_() {
		// Opening the wheel never pauses a single-player game.
		return false;
	}
}
