package fr.miribex.jjkf3.remains;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.limb.LimbLostEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Spawns remains on limb loss and on death.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class RemainsEvents {

    private RemainsEvents() {}

    /** Drops the severed limb as a {@link Remains}. */
    @SubscribeEvent
    public static void onLimbLost(LimbLostEvent event) {
        RemainsSpawner.dropLimb(event.getEntity(), event.zone());
    }

    // ----- Corpse based on death

    /**
     * Inventory snapshots of dying players, taken on death and consumed when their
     * {@link LivingDropsEvent} arrives.
     */
    private static final Map<UUID, DeathInventory> DYING = new HashMap<>();

    /** Snapshots a dying player's inventory before the drops are produced. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Taken before drops exist, so each dropped stack can be matched back to its slot.
            DYING.put(player.m_20148_(), DeathInventory.of(player));
        }
    }

    /**
     * Leaves the body once the drops are known. A player's corpse takes the captured drops
     * with it, unless the drop was canceled or corpses are disabled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onDrops(LivingDropsEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        // Removed first in every path so a snapshot is never reused for a later death.
        DeathInventory inventory = DYING.remove(event.getEntity().m_20148_());
        if (!(event.getEntity() instanceof Player)
                || inventory == null
                || event.isCanceled()
                || !Jjkf3Features.CORPSES.isEnabled(event.getEntity().m_9236_())) {
            // No loot to carry: leave an empty corpse.
            RemainsSpawner.leaveCorpse(event.getEntity());
            return;
        }
        // Also removes captured stacks from the event's drop list.
        Remnant.Items items = inventory.collect(event.getDrops());
        RemainsSpawner.leaveCorpse(event.getEntity(), items);
    }
}
