package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.SelectTechniquePacket;
import fr.miribex.jjkf3.technique.Technique;
import fr.miribex.jjkf3.technique.engine.TechniqueRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.mcreator.jujutsucraft.client.gui.SelectTechnique2Screen;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds a button for each of the catalogue's techniques to the MCreator
 * technique-selection screen, in the grid cells its own widgets left free,
 * in order of technique id. A click asks the server to select that technique.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TechniqueSelectionButtons {
	/** A button's width. */
	private static final int BUTTON_WIDTH = 77;
	/** A button's height. */
	private static final int BUTTON_HEIGHT = 20;

	/** The left edges of the grid's columns, relative to the screen's left. */
	private static final int[] COLUMNS = { 11, 92, 173, 254, 335 };
	/**
	 * Row tops are relative to the screen's top. With 20-pixel buttons, a spacing of 22 leaves a
	 * 2-pixel gap, so rows 0 to 8 start at offsets 20 to 196.
	 */
	private static final int FIRST_ROW = 20;
	private static final int ROW_SPACING = 22;

	/** The number of rows in the grid. */
	private static final int ROWS = 9;

	private TechniqueSelectionButtons() {
	}

	@SubscribeEvent
	public static void addTechniqueButtons(final ScreenEvent.Init.Post event) {
		// Any other screen is left untouched.
		if (!(event.getScreen() instanceof SelectTechnique2Screen screen)) {
			return;
		}
		// Free cells are computed once, before any button is added, and the iterator hands each
		// cell out only once.
		final Iterator<ScreenRectangle> cells = freeCells(screen, event).iterator();
		// Sorting by id gives each technique the same cell every time the screen opens, as long as
		// the free cells and the catalogue stay the same.
		TechniqueRegistry.get().techniques().stream()
				.sorted(Comparator.comparingInt(Technique::id))
				.forEach(technique -> {
					if (!cells.hasNext()) {
						// No free cell left: the remaining techniques get no button.
						return;
					}
					final ScreenRectangle cell = cells.next();
					event.addListener(Button
							.m_253074_(
									technique.name(),
									button -> Jjkf3Network.CHANNEL
											.sendToServer(new SelectTechniquePacket(technique.id())))
							.m_252987_(cell.m_274563_(), cell.m_274449_(), cell.f_263770_(), cell.f_263800_())
							.m_253136_());
				});
	}

	/**
	 * Every grid cell not already taken by one of the screen's widgets, in
	 * reading order.
	 */
	private static List<ScreenRectangle> freeCells(
			final SelectTechnique2Screen screen,
			final ScreenEvent.Init.Post event) {
		// Only AbstractWidget listeners count as occupying space.
		final List<ScreenRectangle> taken = event.getListenersList().stream()
				.filter(AbstractWidget.class::isInstance)
				.map(widget -> ((AbstractWidget) widget).m_264198_())
				.toList();
		final List<ScreenRectangle> cells = new ArrayList<>();
		// Row by row, five columns each, which gives at most 9 × 5 = 45 cells.
		for (int row = 0; row < ROWS; row++) {
			for (final int column : COLUMNS) {
				final ScreenRectangle cell = new ScreenRectangle(
						screen.getGuiLeft() + column,
						screen.getGuiTop() + FIRST_ROW + row * ROW_SPACING,
						BUTTON_WIDTH,
						BUTTON_HEIGHT);
				// One existing widget that matches the cell is enough to leave the cell out.
				if (taken.stream().noneMatch(cell::m_264295_)) {
					cells.add(cell);
				}
			}
		}
		return cells;
	}
}
