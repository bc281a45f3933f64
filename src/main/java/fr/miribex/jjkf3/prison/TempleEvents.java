package fr.miribex.jjkf3.prison;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemExpireEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Raises the temple when a player approaches it and sends genuine gates to its reliquary
 * instead of letting them drop or despawn.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class TempleEvents {

    /** Server ticks between checks for a player near the temple site. */
    private static final int CHECK_INTERVAL = 40;

    private TempleEvents() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The check runs once every 40 ticks, in the END phase only, which keeps the per-tick cost
        // low.
        if (event.phase == TickEvent.Phase.END
                && event.getServer().m_129921_() % CHECK_INTERVAL == 0) {
            Temple.tick(event.getServer());
        }
    }

    /** Genuine gates dropped by a dying entity go to the reliquary rather than the ground. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDrops(LivingDropsEvent event) {
        // The server is null on the client side; there is nothing to redirect there.
        MinecraftServer server = event.getEntity().m_20194_();
        if (server == null) {
            return;
        }
        // Genuine gates are removed from the drops and stored, so they never spawn on the ground.
        // The high priority runs this before listeners at normal priority see those drops.
        event.getDrops().removeIf(drop -> {
            boolean genuine = Gates.genuine(server, drop.m_32055_()).isPresent();
            if (genuine) {
                Temple.receive(server, drop.m_32055_());
            }
            return genuine;
        });
    }

    /** A genuine gate whose item entity despawns is sent to the reliquary. */
    @SubscribeEvent
    public static void onExpire(ItemExpireEvent event) {
        ItemEntity item = event.getEntity();
        // The gate is only copied into the reliquary. The expiring entity itself is left to
        // despawn normally.
        if (item.m_20194_() != null && Gates.genuine(item.m_20194_(), item.m_32055_()).isPresent()) {
            Temple.receive(item.m_20194_(), item.m_32055_());
        }
    }
}
