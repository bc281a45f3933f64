package fr.miribex.jjkf3.content.charles;

import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.network.InkedTargetsPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Everything on the game's hot path that Charles has to watch: the attack
 * (dodge first, warstaff blood second), boosted direct damage, the ink
 * outline sent to players, the conjured warstaff that cannot be thrown, and
 * the cleanup on logout.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class CharlesEvents {
    /** How often a player's warstaff is checked, in ticks. */
    private static final int CHECK_INTERVAL = 20;

    /** How often the ink target list is refreshed for players, in ticks. */
    private static final int TARGETS_INTERVAL = 10;

    /** The reach for the ink outline overlay. */
    private static final double TARGETS_REACH = 48.0;

    /** What each player currently sees inked, so lists are only resent on change. */
    private static final Map<UUID, List<Integer>> SHOWN = new HashMap<>();

    /** Depth of nested attack events, so only the outermost one is handled. */
    private static int attacksInProgress;

    private CharlesEvents() {
    }

    /**
     * Charles's foresight: a blow the defender dodges is cancelled. Otherwise
     * a warstaff hit that would deal damage draws blood.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent event) {
        // Attack events fired from inside another one are nested: only the
        // outermost is handled.
        boolean replayed = attacksInProgress++ > 0;
        // The counter is raised before this check, so an early return still leaves a matching
        // decrement to onAttackDone.
        if (replayed
                || !(event.getSource().m_7639_() instanceof LivingEntity attacker)) {
            return;
        }
        // The dodge runs before the warstaff check, so a dodged blow never draws blood.
        if (Foresight.dodge(event.getEntity(), attacker)) {
            event.setCanceled(true);
            return;
        }
        // Blood is drawn only for a warstaff in the main hand, a positive amount and a defender
        // not invulnerable to this source.
        if (!Foresight.isWarstaff(attacker.m_21205_())
                || event.getAmount() <= 0
                || event.getEntity().m_6673_(event.getSource())) {
            return;
        }
        Foresight.drawBlood(attacker, event.getEntity());
    }

    /**
     * Runs last and also for cancelled events, so every increment in onAttack is undone, including
     * early returns and dodges; the floor at zero keeps an unmatched call from going negative.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onAttackDone(LivingAttackEvent event) {
        attacksInProgress = Math.max(attacksInProgress - 1, 0);
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Only direct hits are boosted: the causing entity must also be the direct one, which
        // leaves out projectiles and other indirect sources.
        if (!(event.getSource().m_7639_() instanceof LivingEntity charles)
                || event.getSource().m_7640_() != charles) {
            return;
        }
        event.setAmount(Foresight.boosted(charles, event.getEntity(), event.getAmount()));
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
            Foresight.tick(level);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Both checks key off the player's tick count, so with intervals of 20 and 10 the warstaff
        // check falls on every second outline refresh.
        if (event.phase == TickEvent.Phase.END
                && event.player instanceof ServerPlayer player
                && player.f_19797_ % CHECK_INTERVAL == 0) {
            Warstaff.check(player);
        }
        // The ink outline follows the active technique, not the weapon.
        if (event.phase == TickEvent.Phase.END
                && event.player instanceof ServerPlayer player
                && player.f_19797_ % TARGETS_INTERVAL == 0) {
            showTargets(player);
        }
    }

    /** Resends the ink list, but only when it actually changed since last check. */
    private static void showTargets(ServerPlayer player) {
        // A player without the Charles technique active gets an empty list, which clears an
        // outline left from before.
        boolean charles = JjcPlayer.of(player)
                .filter(jjc -> jjc.activeTechnique() == CharlesTechnique.ID)
                .isPresent();
        List<Integer> inked = charles ? Foresight.inkedAround(player, TARGETS_REACH) : List.of();
        // On the first check there is no entry, so a non-empty list is sent; an empty list is also
        // sent once, since List.of() never equals null.
        if (inked.equals(SHOWN.get(player.m_20148_()))) {
            return;
        }
        SHOWN.put(player.m_20148_(), inked);
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new InkedTargetsPacket(inked));
    }

    /** A conjured warstaff cannot be thrown away: the tossed item vanishes. */
    @SubscribeEvent
    public static void onToss(ItemTossEvent event) {
        if (Warstaff.isConjured(event.getEntity().m_32055_())) {
            // The tossed entity is discarded as well as the event cancelled, so the staff neither
            // lands in the world nor returns to the inventory.
            event.getEntity().m_146870_();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Foresight.forget(event.getEntity());
        // Dropping the entry makes the next login start from scratch, so the list is resent then.
        SHOWN.remove(event.getEntity().m_20148_());
    }
}
