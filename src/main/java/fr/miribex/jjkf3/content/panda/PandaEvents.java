/*
 * Forge event handlers that connect the Panda cores to a player's life cycle. A death event can be
 * cancelled when Cores.survive moves the player to another core. A melee hit can have its damage
 * scaled by Cores.gorillaBlow. The server-side end-of-tick step runs the Gorilla upkeep for Panda
 * players and forces everyone else back to the PANDA core. isPanda decides all three by comparing
 * the player's innate technique with PandaTechnique.ID.
 */
package fr.miribex.jjkf3.content.panda;

import fr.miribex.jjkf3.jjc.JjcPlayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class PandaEvents {

    private PandaEvents() {}

    /**
     * Survie par les cores : annule la mort d'un joueur Panda si un autre core est disponible.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer panda)
            || !isPanda(panda)
            // on n'intercepte pas les morts qui ignorent l'invulnérabilité (vide, /kill)
            || event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        // survive marks the current core as broken, moves to the next unbroken one and restores
        // half health. The death is cancelled only when that succeeds, so once every other core is
        // broken the player dies normally.
        if (Cores.survive(panda)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // The source's causing entity and its direct entity must be the same player, so only hits
        // dealt in person are scaled.
        if (!(event.getSource().m_7639_() instanceof Player panda)
            || event.getSource().m_7640_() != panda
            || !isPanda(panda)) {
            return;
        }
        event.setAmount(Cores.gorillaBlow(panda, event.getAmount()));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side runs, so the cursed energy drain happens once per
        // tick and not on the client as well.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        if (isPanda(event.player)) {
            Cores.tick(event.player);
            return;
        }
        // Un joueur qui n'est plus Panda ne garde pas un core autre que PANDA.
        if (Cores.current(event.player) != Cores.Core.PANDA) {
            // switchTo returns false while the PANDA core is broken, so this retry repeats every
            // tick until that core recovers.
            Cores.switchTo(event.player, Cores.Core.PANDA);
        }
    }

    static boolean isPanda(Player player) {
        // A player without JjcPlayer data counts as not Panda.
        return JjcPlayer.of(player)
            .filter(jjc -> jjc.innateTechnique() == PandaTechnique.ID)
            .isPresent();
    }
}
