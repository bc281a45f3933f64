/*
 * Builds the team command tree. The create, invite, join, leave and kick branches each wrap a
 * Teams call in act, and the bare command runs show. act runs the call for the player issuing the
 * command. A refusal becomes an error message with result 0, and success sends a fixed key with
 * result 1. Refusals from Teams are therefore reported rather than thrown, while argument errors
 * still throw before Teams is reached.
 */
package fr.miribex.jjkf3.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.miribex.jjkf3.social.Team;
import fr.miribex.jjkf3.social.Teams;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The {@code /team} family — the player facing {@link Teams} verbs.  Every
 * create, invite, join, leave and kick routes through {@link Teams}, which
 * owns the refusals.
 *
 * <pre>
 *   /team create &lt;name&gt;
 *   /team invite &lt;player&gt;
 *   /team join &lt;name&gt;
 *   /team leave
 *   /team kick &lt;player&gt;
 *   /team       (show your team)
 * </pre>
 */
final class TeamCommand {

    private static final String NAME = "name";
    private static final String PLAYER = "player";

    private TeamCommand() {}

    static LiteralArgumentBuilder<CommandSourceStack> build() {
        // Names for create and join are greedy, so they take the rest of the input, spaces
        // included, and must stay the last argument of their branch. join suggests the name of
        // every team that all() returns.
        return Commands.m_82127_("team")
                .executes(TeamCommand::show)
                .then(Commands.m_82127_("create")
                        .then(Commands.m_82129_(NAME, StringArgumentType.greedyString())
                                .executes(context -> act(context,
                                        player -> teams(player).create(player,
                                                StringArgumentType.getString(context, NAME)),
                                        "commands.jjkf3.team.created"))))
                .then(Commands.m_82127_("invite")
                        .then(Commands.m_82129_(PLAYER, EntityArgument.m_91466_())
                                .executes(context -> {
                                    // The target is resolved before act, so a bad or absent player
                                    // throws a syntax error and Teams is never called.
                                    ServerPlayer target = EntityArgument.m_91474_(context, PLAYER);
                                    return act(context,
                                            player -> teams(player).invite(player, target),
                                            "commands.jjkf3.team.invite_sent");
                                })))
                .then(Commands.m_82127_("join")
                        .then(Commands.m_82129_(NAME, StringArgumentType.greedyString())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                                        Teams.of(context.getSource().m_81377_()).all().stream()
                                                .map(Team::name), builder))
                                .executes(context -> act(context,
                                        player -> teams(player).join(player,
                                                StringArgumentType.getString(context, NAME)),
                                        "commands.jjkf3.team.joined"))))
                .then(Commands.m_82127_("leave")
                        .executes(context -> act(context, player -> teams(player).leave(player),
                                "commands.jjkf3.team.left")))
                .then(Commands.m_82127_("kick")
                        .then(Commands.m_82129_(PLAYER, EntityArgument.m_91466_())
                                .executes(context -> {
                                    // As with invite, the target is resolved first, but kick
                                    // receives only the target's uuid rather than the player
                                    // object.
                                    ServerPlayer target = EntityArgument.m_91474_(context, PLAYER);
                                    return act(context,
                                            player -> teams(player).kick(player, target.m_20148_()),
                                            "commands.jjkf3.team.kick_done");
                                })));
    }

    private static Teams teams(ServerPlayer player) {
        return Teams.of(player.f_8924_);
    }

    /**
     * The action receives the source player and returns either a refusal or empty. A refusal's own
     * message goes back to the source and the command yields 0, so failure is visible without an
     * exception. Empty sends the success key and yields 1.
     */
    private static int act(CommandContext<CommandSourceStack> context,
            Function<ServerPlayer, Optional<Teams.Refusal>> action, String success)
            throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        Optional<Teams.Refusal> refusal = action.apply(player);
        if (refusal.isPresent()) {
            context.getSource().m_81352_(refusal.get().message());
            return 0;
        }
        context.getSource().m_288197_(() -> Component.m_237115_(success), false);
        return 1;
    }

    private static int show(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // show works from the caller's own uuid. A player in no team gets the none message and
        // result 0.
        Optional<Team> team = Teams.of(player.f_8924_).teamOf(player.m_20148_());
        if (team.isEmpty()) {
            context.getSource().m_288197_(
                    () -> Component.m_237115_("commands.jjkf3.team.none"), false);
            return 0;
        }

        // Each member uuid is rendered by TeamNames, and the names are joined with commas, so
        // members A, B and C read "A, B, C". That literal text is then embedded in the show
        // message.
        Component members = Component.m_237113_(String.join(", ",
                team.get().members().stream()
                        .map(uuid -> TeamNames.of(player.f_8924_, uuid)).toList()));
        context.getSource().m_288197_(() -> Component.m_237110_(
                "commands.jjkf3.team.show", team.get().name(), members), false);
        // The result is the member count, 3 in that example.
        return team.get().members().size();
    }
}
