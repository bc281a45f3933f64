/*
 * Passes server-side deaths and player ticks on to MakiAwakening. The death of the Zenin Mai
 * entity, or of a player whose innate technique is Construction, lets nearby Maki players witness
 * the sacrifice. Any death caused by a server player is then offered as a possible Zenin defeat,
 * and Maki players who have not yet awakened are checked again at a fixed interval.
 */
package fr.miribex.jjkf3.content.mai;

import fr.miribex.jjkf3.jjc.JjcPlayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Feeds Maki's awakening: Mai's death, Zenin kills and a periodic check.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class MaiEvents {

    private MaiEvents() {}

    /**
     * Both checks run for the same death, so a Mai killed by a player also reaches defeated, which
     * ignores her because her type is not in the Zenin list.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (dead.m_9236_().m_5776_()) return;
        if (dead instanceof ZeninMai
                || (dead instanceof Player player && isMai(player))) {
            MakiAwakening.maiDied(dead);
        }

        // Kills by a player count towards Maki's awakening.
        if (event.getSource().m_7639_() instanceof ServerPlayer maki) {
            MakiAwakening.defeated(maki, dead);
        }
    }

    /** Every five seconds, awakening is reassessed. */
    private static final int CHECK_INTERVAL = 100;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only at the end phase on the server, on the player's own tick counts 0, 100, 200
        // and so on, and skips players who are not Maki or have already awakened.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || player.f_19797_ % CHECK_INTERVAL != 0
                || !MakiAwakening.isMaki(player) || MakiAwakening.hasAwakened(player)) return;
        MakiAwakening.tryAwaken(player);
    }

    /** A player counts as Mai when their innate technique is Construction. */
    private static boolean isMai(Player player) {
        return JjcPlayer.of(player)
                .filter(data -> data.innateTechnique() == ConstructionTechnique.ID)
                .isPresent();
    }
}
