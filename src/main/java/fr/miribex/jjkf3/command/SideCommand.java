/*
 * Lets a player view or choose their side through Sides. The bare command shows the current side,
 * falling back to the cursed-spirit title when none is set. One subcommand is generated per
 * Sides.Side constant, so adding a constant adds a choice. Choosing goes through Sides.choose, and
 * any lock other than NONE is reported as an error and returns 0.
 */
package fr.miribex.jjkf3.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.miribex.jjkf3.social.Sides;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /side [camp]} — consulter ou choisir son camp.
 */
final class SideCommand {
    private SideCommand() {
    }

    static LiteralArgumentBuilder<CommandSourceStack> build() {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("side")
                .executes(SideCommand::show);
        // Each literal is the constant's name in lowercase, using Locale.ROOT so the spelling does
        // not depend on the server's locale.
        for (Sides.Side side : Sides.Side.values()) {
            root.then(Commands.m_82127_(side.name().toLowerCase(Locale.ROOT))
                    .executes(context -> choose(context, side)));
        }
        return root;
    }

    private static int show(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // A player with no side is shown under the cursed-spirit title.
        Component side = Sides.side(player)
                .map(Sides.Side::title)
                .orElse(Component.m_237115_("side.jjkf3.cursed_spirit"));
        context.getSource().m_288197_(() -> Component.m_237110_("commands.jjkf3.side.show", side), false);
        return 1;
    }

    private static int choose(CommandContext<CommandSourceStack> context, Sides.Side side) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        Sides.Lock lock = Sides.choose(player, side);
        if (lock != Sides.Lock.NONE) {
            // The cooldown value is divided by 20 with integer truncation, e.g. 1250 becomes 62;
            // any other lock shows its own message.
            context.getSource().m_81352_(lock == Sides.Lock.COOLDOWN
                    ? Component.m_237110_("message.jjkf3.side.locked.cooldown_left", Sides.cooldownLeft(player) / 20L)
                    : lock.message());
            return 0;
        }
        // Success sends no message of its own; only the lock case reports back.
        return 1;
    }
}
