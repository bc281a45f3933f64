/*
 * Forwards Forge events to Veils. At the end of each server level tick it runs the upkeep pass,
 * and on each living entity tick it runs boundary enforcement. When a player logs in or changes
 * dimension, it sends him the veils of the level he is now in.
 */
package fr.miribex.jjkf3.veil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Routes game events towards {@link Veils}.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class VeilEvents {
    private VeilEvents() {}

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase counts, so the pass runs once per level tick, and client levels are
        // skipped. Veils.tick then acts only on every twentieth game tick.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
            Veils.tick(level);
        }
    }

    /**
     * Boundary enforcement runs on every living entity tick.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Enforce returns at once for entities outside a server level, so client-side ticks do
        // nothing.
        Veils.enforce(event.getEntity());
    }

    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players get the veil packet, sent to that single player.
        if (event.getEntity() instanceof ServerPlayer player) {
            Veils.showTo(player);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            Veils.showTo(player);
        }
    }
}
