package fr.miribex.jjkf3.sukuna;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.progression.PlayerProgress;

import java.util.Arrays;

import net.minecraft.world.entity.player.Player;

/**
 * Garde en memoire les instants ou le joueur a mange des doigts de Sukuna, pour
 * mesurer les series et les prises recentes.
 */
public final class FingerMemory {
    /** Nombre d'instants conserves ; au-dela, les plus anciens s'effacent. */
    private static final int KEPT = 20;

    private FingerMemory() {}

    /** Note l'instant d'un doigt dans la progression du joueur. */
    public static void remember(Player player) {
        PlayerProgress progress = PlayerProgress.of(player);
        long[] times = progress.fingerTimes();
        // Garde les KEPT - 1 plus recents, puis ajoute l'instant present.
        long[] kept = Arrays.copyOfRange(times, Math.max(0, times.length - KEPT + 1), times.length);
        long[] updated = Arrays.copyOf(kept, kept.length + 1);
        // Game time of the level, so entries stay in increasing order for streak.
        updated[kept.length] = player.m_9236_().m_46467_();
        progress.setFingerTimes(updated);
    }

    /**
     * La longueur de la serie finale : les doigts successifs espaces d'au plus
     * {@code gapTicks} les uns des autres.
     */
    public static int streak(Player player, int gapTicks) {
        long[] times = PlayerProgress.of(player).fingerTimes();
        if (times.length == 0) {
            return 0;
        }
        int streak = 1;
        // Walks back from the newest entry and stops at the first gap wider than gapTicks; times
        // 0, 10, 50, 55 with gapTicks 10 give a streak of 2.
        for (int index = times.length - 1; index > 0 && times[index] - times[index - 1] <= gapTicks; index--) {
            streak++;
        }
        return streak;
    }

    /** Le nombre de doigts pris dans la fenetre configuree. */
    public static int recent(Player player) {
        // Inclusive window: an entry exactly recentFingerTicks old still counts.
        long since = player.m_9236_().m_46467_() - Jjkf3Config.sukuna().recentFingerTicks();
        return (int) Arrays.stream(PlayerProgress.of(player).fingerTimes())
                .filter(time -> time >= since).count();
    }
}
