package fr.miribex.jjkf3.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.miribex.jjkf3.rules.ServerRules;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;

/**
 * {@code finger <player> [<count>]} — gives a player fingers from {@link ServerRules#legalFinger},
 * dropping them at the player's feet when the inventory has no room. The count is 1 to 20.
 */
final class FingerCommand {
	private static final String PLAYER = "player";
	private static final String COUNT = "count";

	/**
	 * The argument parser refuses counts outside 1 to this value before give runs.
	 */
	private static final int MAX_FINGERS = 20;

	private FingerCommand() {
	}

	static LiteralArgumentBuilder<CommandSourceStack> build() {
		return Commands.m_82127_("finger")
				.requires(source -> source.m_6761_(Jjkf3Commands.ADMIN))
				.then(Commands.m_82129_(PLAYER, EntityArgument.m_91466_())
						.executes(context -> give(context, 1))
						.then(Commands.m_82129_(COUNT, IntegerArgumentType.integer(1, MAX_FINGERS))
								.executes(context -> give(context, IntegerArgumentType.getInteger(context, COUNT)))));
	}

	private static int give(CommandContext<CommandSourceStack> context, int count) throws CommandSyntaxException {
		var target = EntityArgument.m_91474_(context, PLAYER);

		// A failed add leaves in the stack only what did not fit, and that is dropped.
		var fingers = ServerRules.legalFinger(count);
		if (!target.m_150109_().m_36054_(fingers))
			target.m_36176_(fingers, false);

		context.getSource().m_288197_(() -> Component.m_237110_("commands.jjkf3.finger.given",
				count, target.m_5446_()), true);

		// Returns the requested count even when some or all were dropped at the feet.
		return count;
	}
}
