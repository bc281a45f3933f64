package fr.miribex.jjkf3.content.gojo;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Server-side events for Gojo's levitation and Infinity. */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GojoEvents {

    private GojoEvents() {}

    /**
     * High priority so the levitating player's ground state is set before
     * normal-priority tick handlers run.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerTickBeforeJjc(TickEvent.PlayerTickEvent event) {
        // Only the END phase runs, after the player's movement this tick, so the ground flag
        // reflects the settled position.
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            // Must run before Levitation.tick and the other normal-priority handlers, which may
            // read the ground state it sets.
            Levitation.standOnInfinity(player);
        }
    }

    /** Levitation upkeep, and Infinity dropped from players without Gojo's technique. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            Levitation.tick(player);
            // Checked every tick, so losing the technique while Infinity is raised drops it within
            // one tick.
            InfinityToggle.keepOnlyForGojo(player);
        }
    }

    /** Ends levitation when the player leaves. */
    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Clears the persistent flag so the player does not log back in still marked as
            // levitating without flight applied.
            Levitation.stop(player);
        }
    }

    /** Ends levitation on death. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            Levitation.stop(player);
        }
    }
}
