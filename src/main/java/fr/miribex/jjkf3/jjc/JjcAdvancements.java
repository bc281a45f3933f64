/*
 * Checks and grants JujutsuCraft advancements for a server player. An id is first resolved against
 * the server's loaded advancements, then that player's own progress on it is read or completed.
 */
package fr.miribex.jjkf3.jjc;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Lookups and grants of JJC's advancements.
 */
public final class JjcAdvancements {

    /**
     * Ids in the jujutsucraft namespace, built by the helper at the bottom, that resolve only if
     * the server has an advancement under that id.
     */
    public static final ResourceLocation REVERSE_CURSED_TECHNIQUE_1 = jujutsucraft("reverse_cursed_technique_1");
    public static final ResourceLocation REVERSE_CURSED_TECHNIQUE_2 = jujutsucraft("reverse_cursed_technique_2");
    public static final ResourceLocation SPECIAL_GRADE = jujutsucraft("sorcerer_grade_special");
    public static final ResourceLocation DOMAIN_EXPANSION_MASTERY = jujutsucraft("mastery_domain_expansion");

    private JjcAdvancements() {
    }

    public static boolean isDone(ServerPlayer player, ResourceLocation id) {
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(id);
        // An id the server does not know yields false instead of an error, unlike award.
        return advancement != null && player.m_8960_().m_135996_(advancement).m_8193_();
    }

    /**
     * Marks the advancement done, firing every remaining criterion so the progress reads as finished.
     */
    public static void award(ServerPlayer player, ResourceLocation id) {
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(id);
        // An unknown id throws here instead of being skipped quietly.
        if (advancement == null) {
            throw new IllegalArgumentException("Unknown advancement " + id);
        }
        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        // Only criteria still missing are granted. With none left the loop does nothing, so
        // awarding an already finished advancement changes nothing.
        for (String criterion : progress.m_8219_()) {
            player.m_8960_().m_135988_(advancement, criterion);
        }
    }

    private static ResourceLocation jujutsucraft(String path) {
        return ResourceLocation.fromNamespaceAndPath("jujutsucraft", path);
    }
}
