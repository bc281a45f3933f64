/*
 * Registers grade calamity for admins: the selected players are passed one at a time to
 * Calamity.promote, and each promotion is reported.
 */
package fr.miribex.jjkf3.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.miribex.jjkf3.grade.Calamity;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;

/**
 * {@code grade calamity <targets>} — promotes the given players to Calamity.
 */
final class GradeCommand {
	private static final String TARGETS = "targets";

	private GradeCommand() {
	}

	static LiteralArgumentBuilder<CommandSourceStack> build() {
		return Commands.m_82127_("grade")
				.requires(source -> source.m_6761_(Jjkf3Commands.ADMIN))
				.then(Commands.m_82127_("calamity")
						.then(Commands.m_82129_(TARGETS, EntityArgument.m_91470_())
								.executes(GradeCommand::calamity)));
	}

	private static int calamity(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		var targets = EntityArgument.m_91477_(context, TARGETS);

		// Each player gets their own broadcast message, sent right after their promotion.
		for (var player : targets) {
			Calamity.promote(player);

			context.getSource().m_288197_(() -> Component.m_237110_("commands.jjkf3.grade.calamity",
					player.m_5446_()), true);
		}

		// The result counts the players selected, e.g. a selector matching three players gives 3.
		return targets.size();
	}
}
