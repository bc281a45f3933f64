package fr.miribex.jjkf3.social;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The social rules, kept watching the players.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class SocialEvents {

    /** Ticks between two checks of a player. */
    private static final int CHECK_INTERVAL = 20;

    private static final String OWNER = "OWNER_UUID";

    private SocialEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase counts, so each tick is handled once.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // With an interval of 20, a player is checked on ticks 0, 20, 40 and so on of its own tick
        // count.
        if (player.f_19797_ % CHECK_INTERVAL != 0) return;

        // Sukuna stays a curse user.
        Sides.enforce(player);

        // Keeps the player allied with his teammates.
        if (Jjkf3Features.TEAMS.isEnabled(player.m_9236_())) {
            Teams.of(player.f_8924_).keepAllied(player);
        }
    }

    /**
     * Cancels hits from a teammate, or from a teammate's summon, unless friendly
     * fire is allowed.
     */
    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        if (!Jjkf3Features.TEAMS.isEnabled(victim.m_9236_())) return;
        if (Jjkf3Config.social().friendlyFire()) return;

        // Self-damage is never cancelled, and a summon hitting its own owner is not cancelled
        // either.
        attacker(event.getSource().m_7639_())
                .filter(attacker -> !attacker.equals(victim.m_20148_()))
                .filter(attacker -> Teams.of(victim.f_8924_).areTeammates(attacker, victim.m_20148_()))
                .ifPresent(attacker -> event.setCanceled(true));
    }

    /** Also resolves a summon's owner, who is the one worth protecting from. */
    private static Optional<UUID> attacker(Entity source) {
        // A player attacker resolves to its own UUID before the summon owner tag is read.
        if (source instanceof ServerPlayer player) return Optional.of(player.m_20148_());
        if (source == null) return Optional.empty();
        String owner = source.getPersistentData().m_128461_(OWNER);
        try {
            // A missing tag gives an empty string, so it yields no attacker; a malformed UUID is
            // dropped as well.
            return owner.isEmpty() ? Optional.empty() : Optional.of(UUID.fromString(owner));
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }
}
