// Stand-in for Minecraft: net.minecraft.server.PlayerAdvancements (one player's advancement progress).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import jjkf3host.Mixins;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;

public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();
    /** The player now holding this progress: a respawn's new object takes it over. */
    public ServerPlayer player;

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    /** Grants a criterion; the grant that completes an announced advancement tells every player in chat. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress progress = m_135996_(advancement);
        boolean wasDone = progress.m_8193_();
        boolean granted = progress.m_8196_(criterion);
        if (granted && !wasDone && progress.m_8193_()
                && Mixins.modify(PlayerAdvancements.class, this, "award", "shouldAnnounceChat", advancement.jjkf3$announced(), advancement, criterion)
                && player.m_9236_().m_46469_().m_46207_(GameRules.RULE_ANNOUNCE_ADVANCEMENTS)) {
            // Sends a literal English line; the game sends a translatable message with the
            // advancement's title.
            player.f_8924_.m_6846_().m_240416_(Component.m_237113_(player.m_5446_().getString() + " has made the advancement ["
                    + advancement.m_138327_() + "]"), false);
        }
        return granted;
    }

    // Stub-only: revokes every criterion of the advancement, as /advancement revoke does.
    public void jjkf3$revoke(Advancement advancement) {
        progress.remove(advancement);
    }
}
