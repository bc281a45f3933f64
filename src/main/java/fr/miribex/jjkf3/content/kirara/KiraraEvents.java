package fr.miribex.jjkf3.content.kirara;

import fr.miribex.jjkf3.entity.Summons;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ticks the star fields, lets new summons inherit their summoner's star, and
 * releases a player's stars when they log out.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class KiraraEvents {
    /**
     * Summons that joined since the last level tick, resolved there; shared by every level.
     */
    private static final List<LivingEntity> NEWCOMERS = new ArrayList<>();

    private KiraraEvents() {
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the end phase on the server, so the newcomers are handled before the stars tick.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        inheritStars(level);
        LoveRendezvous.tick(level);
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof LivingEntity living)) {
            return;
        }
        // No summon can inherit a star while no field exists, so nothing is queued.
        if (living instanceof Player || !LoveRendezvous.anyStar()) {
            return;
        }
        // Resolved on the next level tick, once the summoner is known.
        NEWCOMERS.add(living);
    }

    /** Gives each new summon the star carried by its summoner. */
    private static void inheritStars(ServerLevel level) {
        NEWCOMERS.removeIf(summon -> {
            if (summon.m_9236_() != level) {
                // Kept until its own level ticks, unless removed, which drops it for good.
                return summon.m_213877_(); // other dimension: handled on its own tick
            }
            // A dead summon is still dropped from the queue, without inheriting.
            if (summon.m_6084_()) {
                Summons.summonerOf(summon).ifPresent(summoner -> LoveRendezvous.summoned(summon, summoner));
            }
            return true;
        });
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        LoveRendezvous.forget(event.getEntity());
    }
}
