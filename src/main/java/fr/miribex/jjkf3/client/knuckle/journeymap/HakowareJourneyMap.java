/*
 * Runs when JourneyMap loads it as a plugin. initialize creates one DebtorMarkers bound to the
 * API, subscribes its tick handler to Forge's event bus, and hands DebtorMarkers.focus to
 * JourneyMapBridge, which makes JourneyMapBridge.isAvailable true and lets the debt screen offer
 * map buttons.
 */
package fr.miribex.jjkf3.client.knuckle.journeymap;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.common.JourneyMapPlugin;

import net.minecraftforge.common.MinecraftForge;

/** JourneyMap's entry point: registers the debtor markers and connects the map bridge. */
@JourneyMapPlugin(apiVersion = "2.0.0")
public final class HakowareJourneyMap implements IClientPlugin {

    @Override
    public String getModId() {
        return "jjkf3";
    }

    @Override
    public void initialize(IClientAPI api) {
        DebtorMarkers markers = new DebtorMarkers(api);
        MinecraftForge.EVENT_BUS.addListener(markers::onClientTick);
        JourneyMapBridge.connect(DebtorMarkers::focus);
    }
}
