/*
 * Empties every weapon storage of a dying server player into item entities added to the death
 * drops, unless the keepInventory rule is on. Each storage kind is drained in turn through
 * StoredWeapons, and the world data is marked dirty once at the end so the emptied storages are
 * saved.
 */
package fr.miribex.jjkf3.storage;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Everything stored survives death: spilled beside the corpse in
 * vanilla fashion, except when {@code keepInventory} is on —
 * then it simply stays in the storage.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class StorageEvents {
    private StorageEvents() {}

    /**
     * High priority runs this before normal-priority drop handlers, so they already see the
     * spilled weapons.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                ||player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) return;
        StoredWeapons stored = StoredWeapons.of(player.f_8924_);
        for (StorageKind kind : StorageKind.values()) {
            // takeAll clears the storage, so the weapons cannot be dropped twice or restored
            // later.
            for (ItemStack weapon : stored.storage(player.m_20148_(), kind).takeAll()) {
                ItemEntity drop = new ItemEntity(player.m_9236_(), player.m_20185_(),
                        player.m_20186_() + 0.5, player.m_20189_(), weapon);
                drop.m_32060_();
                event.getDrops().add(drop);
            }
        }
        stored.changed();
    }
}
