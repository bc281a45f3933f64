/*
 * Builds the veil command tree. create and anchor share one argument chain from spec and differ
 * only in the anchored flag; anchor also sits behind the ADMIN check and takes a support position.
 * create parses the typed words into a Veils.Spec, hands it to Veils.create and throws any refusal
 * as a command error. remove walks the veils of the player's level and drops those that contain
 * the player and that the player may remove.
 */
package fr.miribex.jjkf3.command;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import fr.miribex.jjkf3.veil.Veil;
import fr.miribex.jjkf3.veil.VeilRule;
import fr.miribex.jjkf3.veil.Veils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The {@code /veil} family — create, anchor and remove veils.  It is a thin
 * venue: creation validates through {@link Veils}, and any refusal it returns
 * is reported as a command error.
 *
 * <pre>
 *   /veil create &lt;radius&gt; &lt;entry&gt; &lt;exit&gt; [&lt;visibility&gt;]
 *   /veil anchor &lt;support&gt; &lt;radius&gt; &lt;entry&gt; &lt;exit&gt; [&lt;visibility&gt;]
 *   /veil remove
 * </pre>
 */
final class VeilCommand {

    /**
     * Both suggestion lists hold lower-cased constant names, which parse upper-cases back, so each
     * offered word resolves to its constant.
     */
    private static final SuggestionProvider<CommandSourceStack> RULES =
            (context, builder) -> SharedSuggestionProvider.m_82981_(
                    Arrays.stream(VeilRule.values()).map(rule -> rule.name().toLowerCase(Locale.ROOT)),
                    builder);

    private static final SuggestionProvider<CommandSourceStack> VISIBILITIES =
            (context, builder) -> SharedSuggestionProvider.m_82981_(
                    Arrays.stream(Veil.Visibility.values()).map(value -> value.name().toLowerCase(Locale.ROOT)),
                    builder);

    /**
     * The refusal's lower-cased name is appended to a fixed prefix to form the key, so a refusal
     * named NO_ROOM would read commands.jjkf3.veil.refused.no_room. Each refusal constant
     * therefore needs a matching translation entry.
     */
    private static final DynamicCommandExceptionType REFUSED =
            new DynamicCommandExceptionType(reason -> Component.m_237115_(
                    "commands.jjkf3.veil.refused." + reason));
    private static final DynamicCommandExceptionType UNKNOWN =
            new DynamicCommandExceptionType(value -> Component.m_237110_(
                    "commands.jjkf3.veil.unknown", value));

    private VeilCommand() {}

    static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("veil")
                .then(Commands.m_82127_("create")
                        .then(spec(false)))
                .then(Commands.m_82127_("anchor")
                        .requires(source -> source.m_6761_(Jjkf3Commands.ADMIN))
                        .then(Commands.m_82129_("support", BlockPosArgument.m_118239_())
                                .then(spec(true))))
                .then(Commands.m_82127_("remove")
                        .executes(VeilCommand::remove));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, Double> spec(
            boolean anchored) {
        // Radius must be at least 1.0 at parse time. Visibility is optional: stopping after exit
        // passes the string "visible", which parse resolves like typed input, so the short form
        // needs a VISIBLE constant in Veil.Visibility. Each call builds a fresh subtree carrying
        // its own anchored flag.
        return Commands.m_82129_("radius", DoubleArgumentType.doubleArg(1.0))
                .then(Commands.m_82129_("entry", StringArgumentType.word())
                        .suggests(RULES)
                        .then(Commands.m_82129_("exit", StringArgumentType.word())
                                .suggests(RULES)
                                .executes(context -> create(context, anchored, "visible"))
                                .then(Commands.m_82129_("visibility", StringArgumentType.word())
                                        .suggests(VISIBILITIES)
                                        .executes(context -> create(context, anchored,
                                                StringArgumentType.getString(context, "visibility"))))));
    }

    private static int create(CommandContext<CommandSourceStack> context, boolean anchored,
            String visibility) throws CommandSyntaxException {
        ServerPlayer caster = context.getSource().m_81375_();
        // The support argument exists only under anchor, so it is read only when anchored; create
        // passes null.
        BlockPos support = anchored ? BlockPosArgument.m_118242_(context, "support") : null;
        // The words are parsed in the order entry, exit, visibility, and the first unknown one
        // throws UNKNOWN with the text as typed. The fourth component is an empty list on this
        // path.
        Veils.Spec spec = new Veils.Spec(
                DoubleArgumentType.getDouble(context, "radius"),
                parse(VeilRule.class, StringArgumentType.getString(context, "entry")),
                parse(VeilRule.class, StringArgumentType.getString(context, "exit")),
                List.of(),
                parse(Veil.Visibility.class, visibility));

        Veils.Result result = Veils.create(caster, spec, support);
        if (result.refusal().isPresent()) {
            throw REFUSED.create(result.refusal().get().name().toLowerCase(Locale.ROOT));
        }
        context.getSource().m_288197_(() -> Component.m_237115_("commands.jjkf3.veil.created"), false);
        return 1;
    }

    private static int remove(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        int removed = 0;
        // Every veil in the level is tested against the player's m_20182_(), so standing inside
        // two overlapping veils the player owns removes both.
        for (Veil veil : Veils.in(player.m_284548_())) {
            // A player may remove their own veil; permission level 2 removes any.
            if (veil.contains(player.m_20182_())
                    && (veil.owner().equals(player.m_20148_()) || player.m_20310_(Jjkf3Commands.ADMIN))) {
                Veils.remove(player.m_284548_(), veil, false);
                removed++;
            }
        }
        // removed changes inside the loop, so the message lambda captures this effectively final
        // copy instead. A count of zero still sends the message, and the count is the command
        // result.
        int count = removed;
        context.getSource().m_288197_(
                () -> Component.m_237110_("commands.jjkf3.veil.removed", count), false);
        return removed;
    }

    private static <E extends Enum<E>> E parse(Class<E> type, String value)
            throws CommandSyntaxException {
        try {
            return Enum.valueOf(type, value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException unknown) {
            throw UNKNOWN.create(value);
        }
    }
}
