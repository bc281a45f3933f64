/*
 * Wires the shared-effect sync into Forge events. On the server, changes to any effect that
 * SharedEffects marks as shared are passed on as present or absent. When a player starts tracking
 * an entity, that player is sent the entity's current shared effects. On the client, an entity
 * leaving a level drops its cached entry, and logging out clears the whole cache.
 */
package fr.miribex.jjkf3.effect;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class SharedEffectEvents {

    private SharedEffectEvents() {}

    /**
     * Lowest priority makes this run after the other listeners; a removal cancelled earlier is
     * never delivered here, so only removals that go through are relayed.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onAdded(MobEffectEvent.Added event) {
        relay(event.getEntity(), event.getEffectInstance(), true);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRemove(MobEffectEvent.Remove event) {
        relay(event.getEntity(), event.getEffectInstance(), false);
    }

    /** Covers the effect running out. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onExpired(MobEffectEvent.Expired event) {
        relay(event.getEntity(), event.getEffectInstance(), false);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer viewer) {
            SharedEffects.showTo(viewer, event.getTarget());
        }
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            SharedEffects.forgetOnClient(event.getEntity().m_19879_());
        }
    }

    private static void relay(LivingEntity entity, MobEffectInstance effect, boolean present) {
        // The event may carry no instance, which is ignored. Client-side events are dropped so
        // that only the server relays changes.
        if (effect != null && !entity.m_9236_().m_5776_()
                && SharedEffects.isShared(effect.m_19544_())) {
            SharedEffects.changed(entity, effect.m_19544_(), present);
        }
    }

    /**
     * Registered only on the client dist, so the client cache is cleared on logout without loading
     * client-only classes on a server.
     */
    @Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    static final class Client {

        private Client() {
        }

        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            SharedEffects.clearClient();
        }
    }
}
