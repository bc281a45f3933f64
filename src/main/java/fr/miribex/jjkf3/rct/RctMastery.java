package fr.miribex.jjkf3.rct;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcReverseTechnique;
import fr.miribex.jjkf3.progression.PlayerProgress;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RctMastery {
    private RctMastery() {}

    /** Drives mastery and output once per server player tick, at its end. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            tick(player);
            RctOutput.tick(player);
        }
    }

    /** Counts healing ticks toward the next RCT level and raises the level once enough are spent. */
    public static void tick(ServerPlayer player) {
        // Mastery only builds while healing and while the feature is enabled in this level.
        if (!JjcReverseTechnique.isHealing(player)
                || !Jjkf3Features.RCT_MASTERY.isEnabled(player.m_9236_())) {
            return;
        }
        int level = ReverseCursedTechnique.level(player);
        if (level == 0 || level == ReverseCursedTechnique.MAX_LEVEL) {
            return; // Unlearned, or already at the top level: nothing left to rank up to
        }

        PlayerProgress progress = PlayerProgress.of(player);
        // The counter is never reset here when a level is gained, so the total keeps carrying
        // toward the next level's threshold.
        int mastery = progress.rctMastery() + 1;
        progress.setRctMastery(mastery);
        // The threshold is read for the level being reached, e.g. at level 1 the count is compared
        // with the ticks for level 2.
        if (mastery >= Jjkf3Config.reverseCursedTechnique().masteryTicksFor(level + 1)) {
            ReverseCursedTechnique.raiseTo(player, level + 1);
        }
    }
}
