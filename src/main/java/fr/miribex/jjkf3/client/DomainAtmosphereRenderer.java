/*
 * Replaces terrain fog with the atmosphere of the Domain around the camera entity, looked up
 * through ClientDomains. The distance handler runs early and cancels the event; the colour handler
 * runs last and overwrites whatever earlier handlers computed. A camera entity that is not living,
 * or a Domain with no atmosphere, leaves fog unchanged.
 */
package fr.miribex.jjkf3.client;

import com.mojang.blaze3d.shaders.FogShape;

import fr.miribex.jjkf3.technique.domain.Domain;
import fr.miribex.jjkf3.technique.domain.DomainAtmosphere;

import java.util.Optional;

import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A Domain's atmosphere: while a Domain surrounds the camera entity, terrain fog becomes a
 * short sphere and the fog takes the Domain's colour.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class DomainAtmosphereRenderer {

  private DomainAtmosphereRenderer() {
  }

  @SubscribeEvent(priority = EventPriority.HIGH)
  public static void applyFogDistance(ViewportEvent.RenderFog event) {
    // Only terrain fog is changed; other fog modes are left alone.
    if (event.getMode() != FogRenderer.FogMode.FOG_TERRAIN) {
      return;
    }
    atmosphereAround(event.getCamera().m_90592_()).ifPresent(atmosphere -> {
      event.setNearPlaneDistance(0F);
      event.setFarPlaneDistance(atmosphere.fogDistance());
      event.setFogShape(FogShape.SPHERE);
      // Cancelling the event is what makes the changed near, far and shape values take effect.
      event.setCanceled(true);
    });
  }

  /**
   * LOWEST runs after normal-priority handlers such as the Veil fog darkening, so inside a Domain
   * with an atmosphere its colour replaces the darkened one.
   */
  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void applyFogColor(ViewportEvent.ComputeFogColor event) {
    atmosphereAround(event.getCamera().m_90592_()).ifPresent(atmosphere -> {
      event.setRed(atmosphere.red());
      event.setGreen(atmosphere.green());
      event.setBlue(atmosphere.blue());
    });
  }

  // The atmosphere of the Domain the camera entity stands in, if any.
  private static Optional<DomainAtmosphere> atmosphereAround(Entity camera) {
    return camera instanceof LivingEntity viewer
        ? ClientDomains.surrounding(viewer).flatMap(Domain::atmosphere)
        : Optional.empty();
  }
}
