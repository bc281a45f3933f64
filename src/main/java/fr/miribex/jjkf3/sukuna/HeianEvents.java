/*
 * Sends Forge events for living entities to the heian code on the server side only. Every tick
 * runs the arms, NPC and form updates. Attacks are cancelled during awakening, damage that lands
 * breaks the current arms task, and a death clone loses the heian chestplate.
 */
package fr.miribex.jjkf3.sukuna;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class HeianEvents {

    private HeianEvents() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        // Runs first because it can revert a player whose innate technique is not Sukuna's.
        HeianArms.tick(event.getEntity());
        NpcHeian.tick(event.getEntity());
        HeianForm.tick(event.getEntity());
    }

    /** Invulnerable pendant l'eveil. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (HeianForm.isAwakening(event.getEntity())) event.setCanceled(true);
    }

    /** LOWEST : seuls les coups qui font vraiment des degats brisent les mains. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamaged(LivingDamageEvent event) {
        // Written as !(amount > 0) so that zero, negative and NaN amounts are all skipped.
        if (event.getEntity().m_9236_().m_5776_() || !(event.getAmount() > 0.0F)) return;
        // Does nothing while already recovering, because task() is then empty, so repeated hits do
        // not extend the free window.
        HeianArms.onHurt(event.getEntity());
    }

    /** La forme heian ne survit pas a la mort : le plastron est retire apres le respawn. */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        Player reborn = event.getEntity();
        // Clones that are not from a death, such as a return from the End, keep the chestplate.
        if (event.isWasDeath() && HeianForm.isArms(reborn.m_6844_(EquipmentSlot.CHEST)))
            reborn.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
    }
}
