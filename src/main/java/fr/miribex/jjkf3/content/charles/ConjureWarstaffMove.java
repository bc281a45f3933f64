package fr.miribex.jjkf3.content.charles;

import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code G}: toggles Charles's conjured warstaff. An instant move; when the
 * staff is dismissed, the player is told so.
 */
final class ConjureWarstaffMove extends Move {
    private static final double COST = 50.0;

    ConjureWarstaffMove() {
        super(CharlesTechnique.WARSTAFF_SLOT, "jjkf3.move.g_warstaff", COST, MoveKind.CURSED);
    }

    @Override
    public void tick(MoveContext ctx) {
        // Only players hold a warstaff; a false return from toggle means the staff was dismissed.
        if (ctx.caster() instanceof ServerPlayer player && !Warstaff.toggle(player)) {
            player.m_5661_(Component.m_237115_("message.jjkf3.g_warstaff.dismissed"), true);
        }
        // Finished on the same tick whatever the caster is, so the move is always instant.
        ctx.finish();
    }
}
