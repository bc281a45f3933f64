package fr.miribex.jjkf3.content.charles;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The seams of the living foresights: server ticks, new effects, hits,
 * death, logout, dimension change and server stop.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class ForecastEvents {
    private ForecastEvents() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Forecasts advance at the start of each server tick, before the levels tick.
        if (event.phase == TickEvent.Phase.START) {
            Forecasts.tick(event.getServer());
        }
    }

    /** A forecast player's pose, crouch, swing and held slot are sampled into the ghost at each tick's start. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.START || !(event.player instanceof ServerPlayer player)
                || !Forecasts.isForecasting(player)) {
            return;
        }
        Forecasts.observeMove(player, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                player.m_146908_(), player.m_146909_(), true, true);
        Forecasts.observeCrouch(player, player.m_6144_());
        if (player.f_20921_ > 0) {
            Forecasts.observeSwing(player);
        }
        Forecasts.observeHeldSlot(player, player.m_150109_().f_35977_);
    }

    /** A brand-new effect on a server-side entity is handed to the forecasts. */
    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event) {
        // Only fresh effects on the server are passed on; refreshing an effect already present is
        // ignored.
        if (!event.getEntity().m_9236_().m_5776_() && event.getOldEffectInstance() == null) {
            Forecasts.effectAdded(event.getEntity(), event.getEffectInstance());
        }
    }

    /** A hit from an attacker resyncs the struck body's forecast. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        // Only damage that has an attacker and a positive amount resyncs, and at the lowest
        // priority, after other handlers have set the final amount.
        if (event.getSource().m_7639_() != null && event.getAmount() > 0) {
            Forecasts.struck(event.getEntity());
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // A death cancelled by another handler, for instance by a revive, keeps its forecasts.
        if (event.isCanceled()) {
            return;
        }
        LivingEntity dead = event.getEntity();
        // A dead entity ends the forecast on it and every forecast it casts.
        Forecasts.end(dead);
        Forecasts.endFrom(dead);
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Forecasts.end(event.getEntity());
        Forecasts.endFrom(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Only the forecast on the player ends here; forecasts the player casts keep running.
        Forecasts.end(event.getEntity());
    }

    @SubscribeEvent
    public static void onStopping(ServerStoppingEvent event) {
        // Forecasts are torn down here so that none outlive the server.
        Forecasts.clear();
    }
}
