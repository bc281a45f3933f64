/*
 * Registers the config subcommand of the jjkf tree: a one-word setting path, suggested from
 * ConfigEditor.paths(), optionally followed by a value. Both executors look the path up through
 * setting(), which reports an unknown path itself, so they only need to return 0 when it finds
 * nothing. Reading shows the current value, default value and range, while writing passes the raw
 * text to the setting and reports either the value it accepted or the rejection.
 */
package fr.miribex.jjkf3.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import fr.miribex.jjkf3.config.ConfigEditor;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

/**
 * {@code config <setting> [<value>]} — reads or sets a config value through {@link ConfigEditor}.
 * Requires permission level {@link Jjkf3Commands#ADMIN}.
 */
final class ConfigCommand {
	/**
	 * Argument names shared by build() and the getString lookups, so a rename must touch both.
	 */
	private static final String SETTING = "setting";
	private static final String VALUE = "value";

	private ConfigCommand() {
	}

	static LiteralArgumentBuilder<CommandSourceStack> build() {
		return Commands.m_82127_("config")
				.requires(source -> source.m_6761_(Jjkf3Commands.ADMIN))
				.then(Commands.m_82129_(SETTING, StringArgumentType.word())
						.suggests((context, builder) -> SharedSuggestionProvider
								.m_82970_(ConfigEditor.paths(), builder))
						.executes(ConfigCommand::show)
						.then(Commands.m_82129_(VALUE, StringArgumentType.greedyString())
								.executes(ConfigCommand::change)));
	}

	/**
	 * Returns 1 when the setting was shown and 0 when the path is unknown.
	 */
	private static int show(CommandContext<CommandSourceStack> context) {
		var setting = setting(context);
		if (setting.isEmpty()) return 0;
		var found = setting.get();

		// A setting without a range gets an empty component, so the message always has its fourth
		// argument.
		var range = found.range().<Component>map(r -> Component.m_237110_("commands.jjkf3.config.range", r))
				.orElse(Component.m_237119_());

		// Not broadcast to other operators, since this only reads a value.
		context.getSource().m_288197_(() -> Component.m_237110_("commands.jjkf3.config.value",
						found.path(), String.valueOf(found.current()), String.valueOf(found.defaultValue()), range),
				false);

		return 1;
	}

	private static int change(CommandContext<CommandSourceStack> context) {
		var setting = setting(context);
		if (setting.isEmpty()) return 0;

		// The value argument is a greedy string, so this is everything after the path, spaces
		// included.
		var raw = StringArgumentType.getString(context, VALUE);

		// The code treats an empty result as a rejected value and a present one as the value
		// actually stored, which may be shown in a different form than the raw text.
		var accepted = setting.get().set(context.getSource().m_81377_(), raw);
		if (accepted.isEmpty()) {
			var range = setting.get().range().<Component>map(r -> Component.m_237110_("commands.jjkf3.config.range", r))
					.orElse(Component.m_237119_());

			context.getSource().m_81352_(Component.m_237110_("commands.jjkf3.config.invalid",
					raw, setting.get().path(), range));

			return 0;
		}

		// Broadcast to operators, because the server's configuration changed.
		context.getSource().m_288197_(() -> Component.m_237110_("commands.jjkf3.config.set",
				setting.get().path(), String.valueOf(accepted.get())), true);

		return 1;
	}

	/**
	 * Looks up the typed path and sends the unknown-setting error itself, so callers only need to
	 * check for empty.
	 */
	private static Optional<ConfigEditor.Setting> setting(CommandContext<CommandSourceStack> context) {
		var path = StringArgumentType.getString(context, SETTING);

		var found = ConfigEditor.setting(path);
		if (found.isEmpty())
			context.getSource().m_81352_(Component.m_237110_("commands.jjkf3.config.unknown", path));

		return found;
	}
}
