/*
 * Registers the counterdomain subcommand, which has no permission requirement: with no argument it
 * reports the caller's counter-domain preference from PlayerProgress, and with a boolean it stores
 * that preference first. The caller must be a player, because both paths resolve the player from
 * the command source. The result is 1 when the preference is on and 0 when it is off.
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

/**
 * {@code counterdomain [<enabled>]} — shows or sets whether the calling player wants counter
 * domain. Open to every player.
 */
final class CounterDomainCommand {
	private static final String ENABLED = "enabled";

	private CounterDomainCommand() {
	}

	static LiteralArgumentBuilder<CommandSourceStack> build() {
		return Commands.m_82127_("counterdomain")
				.executes(CounterDomainCommand::show)
				.then(Commands.m_82129_(ENABLED, BoolArgumentType.bool())
						.executes(CounterDomainCommand::set));
	}

	/**
	 * The source must be a player; the console gets a command error here rather than a message.
	 */
	private static int show(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		var player = context.getSource().m_81375_();

		var enabled = PlayerProgress.of(player).wantsCounterDomain();

		context.getSource().m_288197_(() -> Component.m_237115_(enabled
				? "commands.jjkf3.counterdomain.on"
				: "commands.jjkf3.counterdomain.off"), false);

		// The result mirrors the flag, so other commands can read the state from it.
		return enabled ? 1 : 0;
	}

	/**
	 * Stores the flag and then reuses show(), so the reply and the result come from the stored
	 * value.
	 */
	private static int set(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		var player = context.getSource().m_81375_();
		var enabled = BoolArgumentType.getBool(context, ENABLED);

		PlayerProgress.of(player).setWantsCounterDomain(enabled);

		return show(context);
	}
}
