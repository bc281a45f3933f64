package fr.miribex.jjkf3.domain;

import fr.miribex.jjkf3.config.DomainSettings;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcDomains;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DomainUpkeep {

    /** Upkeep per second already covered natively; only the cost beyond it is charged here. */
    static final double NATIVE_UPKEEP_PER_SECOND = 20;
    private static final double STANDARD_RADIUS = 22;

    private static final int TICKS_PER_SECOND = 20;
    private DomainUpkeep() {}

    /**
     * With upkeep disabled the native duration stands; with it enabled players get an hour and
     * other casters the configured tick count.
     */
    public static int duration(Entity caster, int nativeDuration) {
        if (!Jjkf3Features.DOMAIN_UPKEEP.isEnabled(caster.m_9236_())) {
            return nativeDuration;
        }
        return caster instanceof Player ? PLAYER_DURATION : Jjkf3Config.domains().npcDurationTicks();
    }
    /**
     * 20 ticks times 3600 is 72000 ticks, one hour.
     */
    static final int PLAYER_DURATION = TICKS_PER_SECOND * 3600;

    public static void tick(Player player) {
        // Runs once a second, and only while the player holds a domain that isn't being rebuilt.
        if (player.f_19797_ % TICKS_PER_SECOND != 0 || !JjcDomains.hasDomain(player)
                || JjcDomains.isRebuilding(player)
                || !Jjkf3Features.DOMAIN_UPKEEP.isEnabled(player.m_9236_())) {
            return;
        }

        // Only the part above the native 20 per second is drained, so a cost at or below it
        // charges nothing here.
        double extra = costPerSecond(player) - NATIVE_UPKEEP_PER_SECOND;
        if (extra > 0) {
            JjcPlayer.of(player).ifPresent(energy -> energy.changeCursedEnergy(-extra));
        }
    }

    /**
     * A caster's domain upkeep per second, scaled by the square of the domain radius against the
     * standard twenty-two blocks, so a larger domain costs proportionally more to hold.
     */
    public static double costPerSecond(LivingEntity caster) {
        DomainSettings settings = Jjkf3Config.domains();
        // This is the ratio to the standard radius. A 33-block domain gives 1.5, and squared that
        // is 2.25 times the configured upkeep.
        double radius = JjcDomains.radius(caster.m_9236_()) / STANDARD_RADIUS;
        double cost = settings.upkeepPerSecond() * radius * radius;
        // An open domain pays the configured multiplier on top.
        return JjcDomains.isOpen(caster) ? cost * settings.openUpkeepMultiplier() : cost;
    }
}
