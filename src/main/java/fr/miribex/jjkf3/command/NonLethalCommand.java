/*
 * Shows or sets the executing player's non-lethal preference stored in PlayerProgress. With no
 * argument it reports the current value. With a boolean argument it stores that value and then
 * reuses show(), so both forms end with the same message and result.
 */
package fr.miribex.jjkf3.command;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.miribex.jjkf3.progression.PlayerProgress;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /nonlethal [true|false]} — affiche ou règle la préférence non létale du joueur.
 */
final class NonLethalCommand {
    private static final String ENABLED = "enabled";

    private NonLethalCommand() {
    }

    static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("nonlethal")
                .executes(NonLethalCommand::show)
                .then(Commands.m_82129_(ENABLED, BoolArgumentType.bool())
                        .executes(NonLethalCommand::set));
    }

    private static int show(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The preference is read from the executing player's PlayerProgress.
        boolean wanted = PlayerProgress.of(context.getSource().m_81375_()).wantsNonLethal();
        context.getSource().m_288197_(
                () -> Component.m_237115_(wanted ? "commands.jjkf3.nonlethal.on" : "commands.jjkf3.nonlethal.off"),
                false);
        // The result mirrors the stored flag, so 1 means non-lethal is on and 0 means it is off.
        return wanted ? 1 : 0;
    }

    private static int set(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        PlayerProgress.of(player).setWantsNonLethal(BoolArgumentType.getBool(context, ENABLED));
        // Reads the value back after storing it, so the confirmation shows what PlayerProgress now
        // holds.
        return show(context);
    }
}
