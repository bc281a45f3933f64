package fr.miribex.jjkf3.rct;

import fr.miribex.jjkf3.config.Jjkf3Features;

import net.minecraft.advancements.Advancement;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class RctUnlocking {
    private RctUnlocking() {}

    /** Under the Awakening system, the random unlock does not grant RCT levels. */
    public static boolean blocksRandomUnlock(Entity entity, Advancement advancement) {
        // Only the RCT level advancements are affected; every other advancement unlocks as usual.
        return ReverseCursedTechnique.isLevelAdvancement(advancement.m_138327_())
            && Jjkf3Features.AWAKENING.isEnabled(entity.m_9236_());
    }

    /** Under the Awakening system, RCT level advancements are not announced in chat. */
    public static boolean silencesAnnouncement(ServerPlayer player, Advancement advancement) {
        return ReverseCursedTechnique.isLevelAdvancement(advancement.m_138327_())
            && Jjkf3Features.AWAKENING.isEnabled(player.m_9236_());
    }
}
