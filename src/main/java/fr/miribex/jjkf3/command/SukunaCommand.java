/*
 * Registers the sukuna command tree. Every branch sits behind one ADMIN check. Each handler reads
 * its player argument, calls Pact or Vessels, then reports through the source with a translatable
 * message. The read passes false as the reporting flag, while the three branches that change state
 * pass true. Brigadier checks argument types and the finger range, and the handlers turn an
 * unknown state name or a refused enchain into command errors, so a failed call sends no success
 * message.
 */
package fr.miribex.jjkf3.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import fr.miribex.jjkf3.sukuna.Pact;
import fr.miribex.jjkf3.sukuna.Vessels;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The {@code /sukuna} family — a player's pact state and vessel hosting.
 * The pact can be read, set and enchained.
 *
 * <pre>
 *   /sukuna pact &lt;player&gt;
 *   /sukuna pact &lt;player&gt; &lt;state&gt;
 *   /sukuna enchain &lt;player&gt;
 *   /sukuna host &lt;player&gt; &lt;fingers&gt;
 * </pre>
 */
final class SukunaCommand {

    /**
     * The builder and the getters in each handler share these argument names. A getter asking for
     * a name the tree never registered fails at run time, so both sides must use these constants.
     */
    private static final String PLAYER = "player";
    private static final String STATE = "state";
    private static final String FINGERS = "fingers";

    /** The most fingers a vessel can host. */
    private static final int MAX_FINGERS = 20;

    private static final SimpleCommandExceptionType CANNOT_ENCHAIN =
            new SimpleCommandExceptionType(Component.m_237115_("commands.jjkf3.sukuna.cannot_enchain"));
    private static final DynamicCommandExceptionType UNKNOWN_STATE =
            new DynamicCommandExceptionType(state -> Component.m_237110_("commands.jjkf3.sukuna.unknown_state", state));

    private SukunaCommand() {}

    static LiteralArgumentBuilder<CommandSourceStack> build() {
        // The requires check covers the whole tree, so a source without ADMIN can run none of the
        // branches. Under pact, the read runs when the player is the last token and the write runs
        // when a state follows. Suggestions list each State in lower case, which setPact maps back
        // by upper-casing.
        return Commands.m_82127_("sukuna")
                .requires(source -> source.m_6761_(Jjkf3Commands.ADMIN))
                .then(Commands.m_82127_("pact")
                        .then(Commands.m_82129_(PLAYER, EntityArgument.m_91466_())
                                .executes(SukunaCommand::pact)
                                .then(Commands.m_82129_(STATE, StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                                                Arrays.stream(Pact.State.values())
                                                        .map(state -> state.name().toLowerCase(Locale.ROOT)), builder))
                                        .executes(SukunaCommand::setPact))))
                .then(Commands.m_82127_("enchain")
                        .then(Commands.m_82129_(PLAYER, EntityArgument.m_91466_())
                                .executes(SukunaCommand::enchain)))
                .then(Commands.m_82127_("host")
                        .then(Commands.m_82129_(PLAYER, EntityArgument.m_91466_())
                                .then(Commands.m_82129_(FINGERS,
                                                IntegerArgumentType.integer(1, MAX_FINGERS))
                                        .executes(SukunaCommand::host))));
    }

    private static int pact(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, PLAYER);
        Pact.State state = Pact.state(player);
        context.getSource().m_288197_(
                () -> Component.m_237110_("commands.jjkf3.sukuna.pact", player.m_5446_(),
                        state.name().toLowerCase(Locale.ROOT)), false);
        // The command result is the state's ordinal, so the first declared State yields 0 and the
        // third yields 2.
        return state.ordinal();
    }

    private static int setPact(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, PLAYER);
        String name = StringArgumentType.getString(context, STATE);
        Pact.State state;
        try {
            // Upper-casing with Locale.ROOT gives a case-insensitive match free of locale case
            // rules, so "foo" and "Foo" both find a constant FOO. Any other text becomes
            // UNKNOWN_STATE carrying the text as typed, and the pact is not touched.
            state = Pact.State.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException unknown) {
            throw UNKNOWN_STATE.create(name);
        }
        Pact.setState(player, state);
        context.getSource().m_288197_(
                () -> Component.m_237110_("commands.jjkf3.sukuna.pact", player.m_5446_(),
                        state.name().toLowerCase(Locale.ROOT)), true);
        return 1;
    }

    private static int host(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, PLAYER);
        // The argument type already limits this to 1 through MAX_FINGERS, so Vessels.host never
        // receives 0, a negative count or 21. The same count is returned as the command result.
        int fingers = IntegerArgumentType.getInteger(context, FINGERS);
        Vessels.host(player, fingers);
        context.getSource().m_288197_(
                () -> Component.m_237110_("commands.jjkf3.sukuna.hosted", player.m_5446_(), fingers), true);
        return fingers;
    }

    private static int enchain(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, PLAYER);
        // The enchained message is sent only when enchain returns true; on false the exception
        // ends the command first.
        if (!Pact.enchain(player)) {
            throw CANNOT_ENCHAIN.create();
        }
        context.getSource().m_288197_(
                () -> Component.m_237110_("commands.jjkf3.sukuna.enchained", player.m_5446_()), true);
        return 1;
    }
}
