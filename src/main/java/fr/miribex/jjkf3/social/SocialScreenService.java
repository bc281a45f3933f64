/*
 * Answers the social screen's requests on the server. handle ignores a second request in the same
 * game tick, using a game-time stamp in the player's persistent data, then sends the action to a
 * side choice or a team operation and shows any refusal to the player. It then pushes a fresh
 * state packet built by send. invite and kick also push state to the invited or kicked player, and
 * refreshMembers pushes it to the other online members of the team the player was in before and
 * after the action.
 */
package fr.miribex.jjkf3.social;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.SocialRequestPacket;
import fr.miribex.jjkf3.network.SocialStatePacket;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * The social screen, answered on the server: it carries its own guards, whatever
 * the client sends.
 */
public final class SocialScreenService {

    /**
     * Converts the cooldown from ticks to whole seconds, truncating: 45 ticks left shows as 2
     * seconds.
     */
    private static final int TICKS_PER_SECOND = 20;

    /**
     * Game time of the player's last request: one request per tick is answered.
     */
    private static final String LAST = "jjkf3:last_social_request";

    private SocialScreenService() {}

    public static void handle(ServerPlayer player, SocialRequestPacket request) {
        long now = player.m_284548_().m_46467_();
        // A stamp equal to the current game time means a request was already answered this tick.
        if (player.getPersistentData().m_128454_(LAST) == now) return;
        player.getPersistentData().m_128356_(LAST, now);

        Teams teams = Teams.of(player.f_8924_);
        // Read before the action runs, so members of a team the player just left or was removed
        // from still get refreshed below.
        Optional<Team> previous = teams.teamOf(player.m_20148_());

        Optional<Component> feedback = switch (request.action()) {
            case OPEN -> Optional.empty();
            case SIDE -> side(player, request.argument());
            case CREATE -> teams.create(player, request.argument()).map(Teams.Refusal::message);
            case INVITE -> invite(player, teams, request.argument());
            case JOIN -> teams.join(player, request.argument()).map(Teams.Refusal::message);
            case LEAVE -> teams.leave(player).map(Teams.Refusal::message);
            case KICK -> kick(player, teams, request.argument());
        };

        feedback.ifPresent(message -> player.m_5661_(message, true));
        // The open flag is true only for OPEN; every other action just updates the state the
        // client already has.
        send(player, request.action() == SocialRequestPacket.Action.OPEN);

        // The other online members of the old and the new team get the new state too.
        previous.ifPresent(team -> refreshMembers(player.f_8924_, team, player.m_20148_()));
        teams.teamOf(player.m_20148_()).ifPresent(team -> refreshMembers(player.f_8924_, team, player.m_20148_()));
    }

    private static Optional<Component> side(ServerPlayer player, String argument) {
        try {
            // Upper-casing with the root locale lets "curse_user" match CURSE_USER; a name that is
            // not a constant makes valueOf throw, which is caught below.
            Sides.Lock lock = Sides.choose(player, Sides.Side.valueOf(argument.toUpperCase(java.util.Locale.ROOT)));
            // Sides.choose also returns NONE when the side is already held, so no message is shown
            // then.
            return lock == Sides.Lock.NONE ? Optional.empty() : Optional.of(lock.message());
        } catch (IllegalArgumentException invalid) {
            // An unknown side is ignored.
            return Optional.empty();
        }
    }

    private static Optional<Component> invite(ServerPlayer player, Teams teams, String name) {
        // The lookup is by the trimmed name among online players and gives null for anyone not
        // online.
        ServerPlayer invited = player.f_8924_.m_6846_().m_11255_(name.trim());
        if (invited == null)
            return Optional.of(Component.m_237110_("message.jjkf3.team.refused.unknown_player", name));
        Optional<Component> refusal = teams.invite(player, invited).map(Teams.Refusal::message);
        // Only a successful invitation is pushed, so the invited player sees it without reopening
        // the screen.
        if (refusal.isEmpty()) send(invited, false);
        return refusal;
    }

    private static Optional<Component> kick(ServerPlayer player, Teams teams, String argument) {
        try {
            // A malformed UUID throws here and the request is dropped with no message.
            UUID member = UUID.fromString(argument);
            Optional<Component> refusal = teams.kick(player, member).map(Teams.Refusal::message);
            // Kicked offline or logged out meanwhile changes nothing: they find
            // out when they next open the screen.
            ServerPlayer kicked = player.f_8924_.m_6846_().m_11259_(member);
            if (refusal.isEmpty() && kicked != null) send(kicked, false);
            return refusal;
        } catch (IllegalArgumentException invalid) {
            return Optional.empty();
        }
    }

    /**
     * The excepted player is the requester, who already got state in handle; members who are
     * offline map to null and are skipped.
     */
    private static void refreshMembers(MinecraftServer server, Team team, UUID except) {
        team.members().stream()
                .filter(member -> !member.equals(except))
                .map(server.m_6846_()::m_11259_)
                .filter(Objects::nonNull)
                .forEach(member -> send(member, false));
    }

    public static void send(ServerPlayer player, boolean open) {
        Teams teams = Teams.of(player.f_8924_);
        Optional<Team> team = teams.teamOf(player.m_20148_());

        // Each entry carries the UUID, the display name, whether the member is online and whether
        // they lead; a player with no team gets an empty list.
        List<SocialStatePacket.Member> members = team.map(found -> found.members().stream()
                .map(member -> new SocialStatePacket.Member(member,
                        Teams.name(player.f_8924_, member).getString(),
                        player.f_8924_.m_6846_().m_11259_(member) != null,
                        member.equals(found.leader())))
                .toList()).orElse(List.of());

        // Only invitations still pending at the current game time are listed, by team name.
        List<String> invitations = teams.invitationsFor(player.m_20148_(), player.m_284548_().m_46467_())
                .stream().map(Team::name).toList();

        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SocialStatePacket(
                open,
                Sides.side(player),
                Sides.lock(player),
                (int) (Sides.cooldownLeft(player) / TICKS_PER_SECOND),
                Jjkf3Features.TEAMS.isEnabled(player.m_9236_()),
                team.map(Team::name),
                team.filter(found -> found.leader().equals(player.m_20148_())).isPresent(),
                members,
                invitations));
    }
}
