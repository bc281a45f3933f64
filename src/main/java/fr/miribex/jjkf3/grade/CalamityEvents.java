/*
 * Drives Calamity grade from the server: on the END phase of every 20th tick of a server player it
 * either promotes a newly worthy player or brings the effect back in line with the advancement,
 * and on respawn it reapplies the effect at once.
 */
package fr.miribex.jjkf3.grade;

import fr.miribex.jjkf3.config.Jjkf3Features;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Keeps {@link Calamity}'s effect in step with its progression. */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class CalamityEvents {

    /** Ticks between promotion and effect checks. */
    private static final int CHECK_INTERVAL = 20;

    private CalamityEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)
                || player.f_19797_ % CHECK_INTERVAL != 0) {
            return;
        }
        // Promotion is tried only while the feature is on and the advancement is still missing;
        // promote already calls keepUp, so every other case, a disabled feature included, goes to
        // keepUp, which removes an effect no longer deserved.
        if (Jjkf3Features.CALAMITY_GRADE.isEnabled(player.m_9236_())
                && !Calamity.hasReached(player)
                && Calamity.isWorthy(player)) {
            Calamity.promote(player);
        } else {
            Calamity.keepUp(player);
        }
    }

    /**
     * Restores the effect on respawn (see {@link Calamity#restoreOnRespawn}), ahead of other respawn
     * listeners.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            Calamity.restoreOnRespawn(player);
        }
    }
}
