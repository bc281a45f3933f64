/*
 * Registers the mod's HUD layers through Forge's overlay event, each placed above all existing
 * layers, so the order of the calls here sets how they stack. Four optional layers are wrapped by
 * shownIf, which reads a client-config flag on every render, so turning a flag off hides its layer
 * without registering anything again.
 */
package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.client.charles.ForecastClient;
import fr.miribex.jjkf3.client.cinematic.Cinematics;
import fr.miribex.jjkf3.client.kirara.StarRouteHud;
import fr.miribex.jjkf3.client.mechamaru.PuppetView;
import fr.miribex.jjkf3.config.Jjkf3ClientConfig;

import java.util.function.BooleanSupplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Registers every HUD overlay (client only). */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
final class Jjkf3Overlays {
    private Jjkf3Overlays() {
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // Each string is the overlay's id and must be unique among these registrations; the
        // cinematic bars take theirs from a constant on Cinematics.
        event.registerAboveAll("awakening", AwakeningScene::renderRevelation);
        event.registerAboveAll("healing_burnout", HealingBurnoutHud::render);
        // The config value is passed as a method reference, so it is read on every render rather
        // than once at startup.
        event.registerAboveAll("limbs", shownIf(Jjkf3ClientConfig::limbSilhouette, LimbHud::render));
        event.registerAboveAll("domain_clash", DomainClashHud::render);
        event.registerAboveAll("unconscious", UnconsciousScene::render);
        event.registerAboveAll("sealing", shownIf(Jjkf3ClientConfig::sealingBar, SealingHud::render));
        event.registerAboveAll("sukuna_takeover", TakeoverView::render);
        event.registerAboveAll("throat", shownIf(Jjkf3ClientConfig::throatGauge, ThroatHud::render));
        event.registerAboveAll("mechamaru_pilot", PuppetView::render);
        event.registerAboveAll("forecast", ForecastClient::renderHint);
        event.registerAboveAll("star_route", StarRouteHud::render);
        event.registerAboveAll(Cinematics.BARS_OVERLAY, Cinematics::renderBars);
        event.registerAboveAll("concentration_hint", shownIf(Jjkf3ClientConfig::concentrationHint, ConcentrationHint::render));
    }

    /**
     * Gate an optional overlay behind a client-config flag. When its flag is off it renders nothing.
     */
    private static IGuiOverlay shownIf(BooleanSupplier flag, IGuiOverlay overlay) {
        // The wrapper keeps the overlay's own signature and forwards the arguments unchanged,
        // calling the wrapped overlay only when the flag is currently true.
        return (gui, graphics, partialTick, screenWidth, screenHeight) -> {
            if (flag.getAsBoolean()) {
                overlay.render(gui, graphics, partialTick, screenWidth, screenHeight);
            }
        };
    }
}
