/*
 * Registers hakoware clear for admins. The selector accepts any entities; non-living ones are
 * skipped, and each living target is passed to Hakoware.clear. The counts it returns are added
 * together, and the total decides between the failure and success messages and becomes the result.
 */
package fr.miribex.jjkf3.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.miribex.jjkf3.content.knuckle.Hakoware;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/**
 * {@code hakoware clear <targets>} — clears Hakoware from the targeted living entities.
 */
final class HakowareCommand {
	private static final String TARGETS = "targets";

	private HakowareCommand() {
	}

	static LiteralArgumentBuilder<CommandSourceStack> build() {
		return Commands.m_82127_("hakoware")
				.requires(source -> source.m_6761_(Jjkf3Commands.ADMIN))
				.then(Commands.m_82127_("clear")
						// Any entities; only living ones are cleared.
						.then(Commands.m_82129_(TARGETS, EntityArgument.m_91460_())
								.executes(HakowareCommand::clear)));
	}

	private static int clear(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		var targets = EntityArgument.m_91461_(context, TARGETS);

		// Sums the per-entity counts, e.g. targets returning 1, 0 and 2 give 3; a selector
		// matching only non-living entities gives 0.
		var walls = targets.stream().filter(LivingEntity.class::isInstance)
				.mapToInt(target -> Hakoware.clear((LivingEntity) target)).sum();

		// Nothing was cleared, so the command reports failure and returns 0, even though the
		// selector matched.
		if (walls == 0) {
			context.getSource().m_81352_(Component.m_237115_("commands.jjkf3.hakoware.clear.none"));
			return 0;
		}

		context.getSource().m_288197_(
				() -> Component.m_237110_("commands.jjkf3.hakoware.clear.success", walls), true);

		// The result is the total count, not the number of entities targeted.
		return walls;
	}
}
