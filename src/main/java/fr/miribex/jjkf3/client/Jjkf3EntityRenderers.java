/*
 * Registers a client renderer for each of the mod's entity types when the client's renderer
 * registration event fires on the mod bus. Each entry pairs a registry object's resolved type with
 * a renderer constructor reference. That reference is handed over as a factory rather than called
 * here, and the forecast caster is bound to a renderer that draws nothing.
 */
package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.entity.Jjkf3Entities;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Binds every JJK F3 entity type to its renderer (client only). */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
final class Jjkf3EntityRenderers {
    private Jjkf3EntityRenderers() {
    }

    /**
     * Each get() resolves a registry object, so the entity types must already be registered when
     * this event runs.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The raw EntityType cast drops the generic entity parameter, so each renderer constructor
        // reference is accepted whatever entity class it declares.
        event.registerEntityRenderer((EntityType) Jjkf3Entities.REMAINS.get(), RemainsRenderer::new);
        event.registerEntityRenderer((EntityType) Jjkf3Entities.PRISON_REALM.get(), PrisonRealmRenderer::new);
        event.registerEntityRenderer((EntityType) Jjkf3Entities.MINI_SUKUNA.get(), MiniSukunaRenderer::new);
        event.registerEntityRenderer((EntityType) Jjkf3Entities.PRISON_FIGURE.get(), PrisonFigureRenderer::new);
        event.registerEntityRenderer((EntityType) Jjkf3Entities.PLAYER_CLONE.get(), PlayerCloneRenderer::new);
        event.registerEntityRenderer((EntityType) Jjkf3Entities.MECHAMARU_PUPPET.get(), MechamaruPuppetRenderer::new);
        event.registerEntityRenderer((EntityType) Jjkf3Entities.ZENIN_MAI.get(), ZeninMaiRenderer::new);
        event.registerEntityRenderer((EntityType) Jjkf3Entities.DOMAIN_DUMMY.get(), DomainDummyRenderer::new);
        event.registerEntityRenderer((EntityType) Jjkf3Entities.VESSEL_SUKUNA.get(), VesselSukunaRenderer::new);
        event.registerEntityRenderer((EntityType) Jjkf3Entities.HEART_HAND.get(), HeartHandRenderer::new);
        event.registerEntityRenderer((EntityType) Jjkf3Entities.DEBT_MASCOT.get(), DebtMascotRenderer::new);
        // The Forecast caster draws nothing.
        event.registerEntityRenderer((EntityType) Jjkf3Entities.FORECAST_CASTER.get(), NoopRenderer::new);
    }
}
