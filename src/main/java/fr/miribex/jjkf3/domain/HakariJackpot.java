package fr.miribex.jjkf3.domain;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;

import net.minecraft.world.entity.Entity;

/** Domain duration for Hakari's jackpot. */
public final class HakariJackpot {

    private HakariJackpot() {}

    /**
     * The configured jackpot length while the feature is enabled, otherwise the native duration.
     */
    public static int duration(Entity hakari, int nativeDuration) {
        // The jackpot length replaces the native duration regardless of what that duration was.
        return Jjkf3Features.HAKARI_JACKPOT.isEnabled(hakari.m_9236_())
                ? Jjkf3Config.domains().jackpotTicks() : nativeDuration;
    }
}
