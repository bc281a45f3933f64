package fr.miribex.jjkf3.rct;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.jjc.JjcAdvancements;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Ranks of reverse cursed technique, tracked as advancements. */
public final class ReverseCursedTechnique {
    public static final int MAX_LEVEL = 3;

    /** The third rank is defined by this mod. */
    public static final ResourceLocation LEVEL_3 = Jjkf3.id("reverse_cursed_technique_3");

    /**
     * Index i holds level i+1, and its size must match MAX_LEVEL.
     */
    private static final List<ResourceLocation> LEVELS = List.of(
        JjcAdvancements.REVERSE_CURSED_TECHNIQUE_1,
        JjcAdvancements.REVERSE_CURSED_TECHNIQUE_2,
        LEVEL_3
    );

    private ReverseCursedTechnique() {}

    /** The rank held: 0 when not learned, 1 to {@link #MAX_LEVEL}. */
    public static int level(ServerPlayer player) {
        // Checks from the top down, so the highest done rank wins even if a lower one is missing.
        for (int level = MAX_LEVEL; level > 0; level--) {
            if (JjcAdvancements.isDone(player, advancement(level))) {
                return level;
            }
        }
        return 0;
    }

    /** Grants every rank up to {@code level}. */
    public static void raiseTo(ServerPlayer player, int level) {
        // Levels above MAX_LEVEL are capped, and 0 or less awards nothing.
        for (int award = 1; award <= Math.min(level, MAX_LEVEL); award++) {
            JjcAdvancements.award(player, advancement(award));
        }
    }

    public static boolean isLevelAdvancement(ResourceLocation advancement) {
        return LEVELS.contains(advancement);
    }

    private static ResourceLocation advancement(int level) {
        // Only valid for 1 to MAX_LEVEL; any other level throws.
        return LEVELS.get(level - 1);
    }
}
