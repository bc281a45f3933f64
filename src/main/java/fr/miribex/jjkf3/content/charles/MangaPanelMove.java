/*
 * Manga Panel move: each tick it picks a target with aimed, tries Foresight.attachPanel on it,
 * tells a player caster whether the panel took, then finishes the move. Attaching needs the target
 * to carry ink, so a target with none is reported as having no ink.
 */
package fr.miribex.jjkf3.content.charles;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.technique.Aiming;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Manga Panel: attaches a panel to whatever the ink has marked. */
final class MangaPanelMove extends Move {

    private static final double COST = 100;

    MangaPanelMove() {
        super(CharlesTechnique.PANEL_SLOT, "jjkf3.move.manga_panel", COST, MoveKind.CURSED);
    }

    @Override
    public Optional<String> gesture() {
        return Optional.of("charles_panel");
    }

    @Override
    public void tick(MoveContext context) {
        LivingEntity charles = context.caster();
        Optional<LivingEntity> target = aimed(charles);
        // The filter calls attachPanel for its side effect, so attached is true only when a target
        // exists and the panel was attached; that is why target.get() below is reached only in
        // that case.
        boolean attached = target
            .filter(each -> Foresight.attachPanel(charles, each))
            .isPresent();

        if (charles instanceof ServerPlayer player) {
            player.m_5661_(attached
                ? Component.m_237110_("message.jjkf3.manga_panel.attached",
                    new Object[] { target.get().m_5446_(),
                    Foresight.ink(charles, target.get()) })
                : Component.m_237115_("message.jjkf3.manga_panel.no_ink"),
                true);
        }
        // Called whether or not the panel attached.
        context.finish();
    }

    /** The panel's target: the inked entity a player aims at, or a mob's current target. */
    static Optional<LivingEntity> aimed(LivingEntity charles) {
        // Only living entities with ink above zero pass the filter, within the configured panel
        // range.
        if (charles instanceof ServerPlayer player) return Aiming
            .aimed(player,
                Jjkf3Config.charles().panelRange(),
                entity ->
                    entity instanceof LivingEntity living &&
                    living.m_6084_() &&
                    Foresight.ink(charles, living) > 0)
            .map(LivingEntity.class::cast);
        // A mob's target is taken unfiltered; its ink is checked later in attachPanel.
        return charles instanceof Mob mob
            ? Optional.ofNullable(mob.m_5448_())
            : Optional.empty();
    }
}
