/*
 * Mirrors ClientDebtors' list onto JourneyMap markers on every tenth END-phase client tick, keyed
 * by debtor UUID so each debtor keeps one MarkerOverlay that is updated in place. A refresh marks
 * every debtor with a location as present, creates or updates its marker and shows it. It then
 * removes from JourneyMap, and from the map, each entry not seen that round, so a debtor who loses
 * a location also loses the marker. focus is static and independent of any instance; it reaches
 * JourneyMap's UIManager by reflection.
 */
package fr.miribex.jjkf3.client.knuckle.journeymap;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.client.knuckle.ClientDebtors;
import fr.miribex.jjkf3.network.DebtorsPacket;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.display.MarkerOverlay;
import journeymap.api.v2.client.fullscreen.IFullscreen;
import journeymap.api.v2.client.model.MapImage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.event.TickEvent;

/**
 * Keeps one JourneyMap marker per debtor with a known place, refreshed every {@link #REFRESH_TICKS} client
 * ticks; markers of debtors no longer listed are removed.
 */
final class DebtorMarkers {

    private static final int REFRESH_TICKS = 10;
    private static final int ICON_SIZE = 32;
    /**
     * Icons are 32-pixel textures shown at 24.
     */
    private static final double DISPLAY_SIZE = 24.0;

    /** Marker icons, drawn smaller than their texture and centred on the place. */
    private static final MapImage POTCLEAN = icon("potclean");
    /**
     * Icon for bankrupt debtors; every other debtor gets POTCLEAN.
     */
    private static final MapImage TORITATEN = icon("toritaten");

    private static final String UI_MANAGER = "journeymap.client.ui.UIManager";

    private static MapImage icon(String name) {
        // The path resolves through Jjkf3.id to textures/gui/hakoware/<name>_marker.png, for
        // example potclean_marker.png.
        return new MapImage(Jjkf3.id("textures/gui/hakoware/" + name + "_marker.png"), ICON_SIZE, ICON_SIZE)
                .setDisplayWidth(DISPLAY_SIZE)
                .setDisplayHeight(DISPLAY_SIZE)
                .centerAnchors();
    }

    private final IClientAPI api;
    /** debtor → her marker, reused across refreshes. */
    private final Map<UUID, MarkerOverlay> shown = new HashMap<>();
    /**
     * Counts END ticks only; even after wrapping negative, one in every ten consecutive values is
     * still divisible by ten, so the cadence holds.
     */
    private int ticks;

    DebtorMarkers(IClientAPI api) {
        this.api = api;
    }

    void onClientTick(TickEvent.ClientTickEvent event) {
        // Because || short-circuits, ++ticks runs only for END events; counts 10, 20 and 30
        // refresh, about twice a second at 20 ticks per second.
        if (event.phase != TickEvent.Phase.END || ++ticks % REFRESH_TICKS != 0) {
            return;
        }
        refresh();
    }

    private void refresh() {
        Set<UUID> present = new HashSet<>();
        for (DebtorsPacket.Entry debtor : ClientDebtors.debtors()) {
            debtor.location().ifPresent(location -> {
                present.add(debtor.debtor());
                // The point and icon given at creation are overwritten just below, so a new marker
                // and a reused one end in the same state.
                MarkerOverlay marker = shown.computeIfAbsent(debtor.debtor(),
                        id -> new MarkerOverlay("jjkf3", location.pos(), POTCLEAN));
                marker.setPoint(location.pos())
                        .setIcon(debtor.bankrupt() ? TORITATEN : POTCLEAN);
                // Converted from the dimension id sent in the packet into a ResourceKey.
                marker.setDimension(ResourceKey.m_135785_(Registries.f_256858_,
                        location.dimension()));
                marker.setLabel(debtor.name());
                // The title adds the rounded, grouped debt unless the debtor is bankrupt, for
                // example a name followed by " — 2,500".
                marker.setTitle(debtor.bankrupt()
                        ? debtor.name()
                        : debtor.name() + " — " + String.format("%,d", Math.round(debtor.debt())));
                // Every present marker is passed to show on each refresh, including markers
                // already shown.
                show(marker);
            });
        }
        // Removal runs after the loop so present is complete; removing through the entry set drops
        // the map entry in the same step as api.remove.
        shown.entrySet().removeIf(entry -> {
            if (present.contains(entry.getKey())) {
                return false;
            }
            api.remove(entry.getValue());
            return true;
        });
    }

    /** Shows one marker; a marker JourneyMap refuses is logged and skipped. */
    private void show(MarkerOverlay marker) {
        try {
            api.show(marker);
        } catch (Exception e) {
            Jjkf3.LOGGER.debug("JourneyMap refused a Hakoware marker", e);
        }
    }

    /**
     * Opens JourneyMap's fullscreen map, reached reflectively, centred on the given place; failures are
     * logged.
     */
    static void focus(BlockPos pos) {
        try {
            Class<?> uiManager = Class.forName(UI_MANAGER);
            // INSTANCE is read as a static field, hence the null receiver.
            Object instance = uiManager.getField("INSTANCE").get(null);
            Object fullscreen = uiManager.getMethod("getOrOpenFullscreenMap").invoke(instance);
            // The map is centred only when the returned object is an IFullscreen; otherwise
            // nothing is centred.
            if (fullscreen instanceof IFullscreen map) {
                map.centerOn(pos.m_123341_(), pos.m_123343_());
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            Jjkf3.LOGGER.warn("Could not open JourneyMap's map on a debtor", e);
        }
    }
}
