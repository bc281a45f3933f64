package fr.miribex.jjkf3.social;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;

/**
 * All teams of the world, saved as one world data; a team is deleted
 * with its last member.
 * <p>
 * Every member gets the team's friend number, and so do their summons
 * nearby. A player alone holds a fresh random number.
 */
public final class Teams extends SavedData {
    /**
     * The saved data's file name; changing it leaves existing teams behind in the old file.
     */
    private static final String NAME = "jjkf3_teams";
    /**
     * Shared with the summons: an entity counts as allied when its number equals the player's.
     */
    private static final String FRIEND_NUM = "friend_num" ;
    private static final String OWNER = "OWNER_UUID" ;
    /**
     * Checked on the trimmed name: 3 to 16 letters, digits, underscores, hyphens or spaces.
     */
    private static final Pattern VALID_NAME = Pattern.compile("[A-Za-z0-9_\\- ]{3,16}");
    /**
     * Half the side of the box searched for summons, in blocks, so a 256-block cube around the
     * player.
     */
    private static final double SUMMONS_RANGE = 128 ;

    /** Why a team action was refused. */
    public enum Refusal {DISABLED, ALREADY_IN_TEAM, NOT_IN_TEAM, BAD_NAME, NAME_TAKEN, NOT_LEADER, NOT_INVITED, TEAM_FULL, UNKNOWN_TEAM, NOT_A_MEMBER, YOURSELF;

        /** The translated reason, told to the player who did the action. */
        public Component message() {return Component.m_237115_("message.jjkf3.team.refused." + name().toLowerCase(Locale.ROOT));}
    }

    /**
     * Teams by id; teamOf maps each member to one of these ids, and the two must be changed
     * together.
     */
    private final Map<UUID, Team> teams = new HashMap<>();
    private final Map<UUID, UUID> teamOf = new HashMap<>();

    /**
     * Stored on the overworld, so every dimension sees the same teams.
     */
    public static Teams of(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(Teams::load, Teams::new, NAME);
    }

    public Optional<Team> teamOf(UUID player) {
        return Optional.ofNullable(teamOf.get(player)).map(teams::get);
    }

    /**
     * Case-insensitive and trimmed, so "Red Team" and " red team" are the same name.
     */
    public Optional<Team> byName(String name) {
        return teams.values().stream().filter(t->t.name().equalsIgnoreCase(name.trim())).findFirst();
    }

    public Collection<Team> all() {return teams.values();}

    /** The teams that have invited a player and where the invitation
     *  is still valid. */
    public List<Team> invitationsFor(UUID player, long gameTime) {
        return teams.values().stream().filter(t->t.isInvited(player, gameTime)).toList();
    }

    /** Creates a team with its creator as the leader. */
    public Optional<Refusal> create(ServerPlayer creator, String name) {
        // Only creating and joining check the feature; leaving, kicking and inviting still work
        // while it is off.
        if (!Jjkf3Features.TEAMS.isEnabled(creator.m_9236_())) return Optional.of(Refusal.DISABLED);
        if (teamOf.containsKey(creator.m_20148_())) return Optional.of(Refusal.ALREADY_IN_TEAM);
        String trimmed = name.trim();
        if (!VALID_NAME.matcher(trimmed).matches()) return Optional.of(Refusal.BAD_NAME);
        // Duplicates are refused case-insensitively, since byName ignores case.
        if (byName(trimmed).isPresent()) return Optional.of(Refusal.NAME_TAKEN);
        Team team = new Team(UUID.randomUUID(), trimmed, creator.m_20148_());
        teams.put(team.id(), team);
        teamOf.put(creator.m_20148_(), team.id());
        // Marked dirty before allying; the ally number lives on the player, not in this data.
        m_77762_();
        ally(creator, team.allyNumber());
        return Optional.empty();
    }

    /** Invites an online player, with the invitation lifetime from the config. */
    public Optional<Refusal> invite(ServerPlayer leader, ServerPlayer target) {
        Optional<Team> optional = teamOf(leader.m_20148_());
        if (optional.isEmpty()) return Optional.of(Refusal.NOT_IN_TEAM);
        Team team = optional.get();
        if (!team.leader().equals(leader.m_20148_())) return Optional.of(Refusal.NOT_LEADER);
        if (target == leader) return Optional.of(Refusal.YOURSELF);
        if (teamOf.containsKey(target.m_20148_())) return Optional.of(Refusal.ALREADY_IN_TEAM);
        // The invitation ends at the current game time plus the configured lifetime, in ticks.
        team.invite(target.m_20148_(), leader.m_284548_().m_46467_()+ Jjkf3Config.social().inviteLifetimeTicks());
        m_77762_();
        target.m_213846_(Component.m_237110_("message.jjkf3.team.invited", leader.m_5446_(), team.name(), team.name()));
        return Optional.empty();
    }

    /** Joins a team whose name the player was invited to. */
    public Optional<Refusal> join(ServerPlayer player, String name) {
        if (!Jjkf3Features.TEAMS.isEnabled(player.m_9236_())) return Optional.of(Refusal.DISABLED);
        if (teamOf.containsKey(player.m_20148_())) return Optional.of(Refusal.ALREADY_IN_TEAM);
        Optional<Team> optional = byName(name);
        if (optional.isEmpty()) return Optional.of(Refusal.UNKNOWN_TEAM);
        Team team = optional.get();
        // Expired invitations count as absent, even before forgetExpiredInvites removes them.
        if (!team.isInvited(player.m_20148_(), player.m_284548_().m_46467_())) return Optional.of(Refusal.NOT_INVITED);
        // Checked after the invitation, so an uninvited player hears NOT_INVITED even when the
        // team is full.
        if (team.members().size()>= Jjkf3Config.social().maxTeamSize()) return Optional.of(Refusal.TEAM_FULL);
        team.add(player.m_20148_());
        teamOf.put(player.m_20148_(), team.id());
        m_77762_();
        ally(player, team.allyNumber());
        // Told after adding, so the newcomer gets the message too.
        tell(player.f_8924_, team, Component.m_237110_("message.jjkf3.team.joined", player.m_5446_(), team.name()));
        return Optional.empty();
    }

    /** Leaves the team and gives the player a number of their own again. */
    public Optional<Refusal> leave(ServerPlayer player) {
        Optional<Team> optional = teamOf(player.m_20148_());
        if (optional.isEmpty()) return Optional.of(Refusal.NOT_IN_TEAM);
        Team team = optional.get();
        // Told before detaching, so the leaving player still receives the message.
        tell(player.f_8924_, team, Component.m_237110_("message.jjkf3.team.left", player.m_5446_(), team.name()));
        // May delete the team if this was the last member; the team object is not used again after
        // this.
        detach(team, player.m_20148_());
        ally(player, alone());
        return Optional.empty();
    }

    /** Removes a member from the team (leader only, own team). */
    public Optional<Refusal> kick(ServerPlayer leader, UUID target) {
        Optional<Team> optional = teamOf(leader.m_20148_());
        if (optional.isEmpty()) return Optional.of(Refusal.NOT_IN_TEAM);
        Team team = optional.get();
        if (!team.leader().equals(leader.m_20148_())) return Optional.of(Refusal.NOT_LEADER);
        if (target.equals(leader.m_20148_())) return Optional.of(Refusal.YOURSELF);
        if (!team.members().contains(target)) return Optional.of(Refusal.NOT_A_MEMBER);
        detach(team, target);
        // Null when the kicked player is offline; they then keep the team's number until
        // keepAllied next sees them outside any team.
        ServerPlayer kicked = leader.f_8924_.m_6846_().m_11259_(target);
        if (kicked !=null) {
            ally(kicked, alone());
            kicked.m_213846_(Component.m_237110_("message.jjkf3.team.kicked", team.name()));
        }
        // Told after detaching, so the kicked player only gets their own message.
        tell(leader.f_8924_, team, Component.m_237110_("message.jjkf3.team.kicked_other", name(leader.f_8924_, target), team.name()));
        return Optional.empty();
    }

    /** Takes a player off the team, deleting the team with its last member. */
    private void detach(Team team, UUID player) {
        team.remove(player);
        teamOf.remove(player);
        // Leadership is handed over in Team.remove, to the earliest remaining member.
        if (team.members().isEmpty()) teams.remove(team.id());
        m_77762_();
    }

    /** Puts the team's ally number back on a member whose number changed,
     *  and drops the team's expired invitations. */
    void keepAllied(ServerPlayer member) {
        teamOf(member.m_20148_()).ifPresentOrElse(team->{
            // A player whose number was never set reads 0, which differs from the team's number
            // and gets allied.
            if (member.getPersistentData().m_128459_(FRIEND_NUM)!= team.allyNumber()) ally(member, team.allyNumber());
            team.forgetExpiredInvites(member.m_284548_().m_46467_());
        }, ()->{
            // A player outside any team who still holds a team's number was kicked while offline.
            double number = member.getPersistentData().m_128459_(FRIEND_NUM);
            if (teams.values().stream().anyMatch(t->t.allyNumber() == number)) ally(member, alone());
        });
    }

    public boolean areTeammates(UUID first, UUID second) {
        UUID teamFirst = teamOf.get(first);
        return teamFirst !=null&&teamFirst.equals(teamOf.get(second));
    }

    private static void ally(ServerPlayer player, double number) {
        // Reads 0 when the player had no number yet.
        double previous = player.getPersistentData().m_128459_(FRIEND_NUM);
        player.getPersistentData().m_128347_(FRIEND_NUM, number);
        String owner = player.m_20149_();
        AABB around = player.m_20191_().m_82400_(SUMMONS_RANGE);
        // Only entities whose owner tag matches the player's UUID string are summons of that
        // player.
        for (Entity summon : player.m_284548_().m_6249_(null, around, e->owner.equals(e.getPersistentData().m_128461_(OWNER)))) {
            // A summon that no longer matches the old number was moved away from it on purpose and
            // is skipped; with no previous number, every summon is taken.
            if (previous !=0&&summon.getPersistentData().m_128459_(FRIEND_NUM)!= previous) continue;
            summon.getPersistentData().m_128347_(FRIEND_NUM, number);
        }
    }

    /** A random number for a player alone. */
    private static double alone() {return Math.random();}

    /** Sends a line to every online member of the team. */
    private static void tell(MinecraftServer server, Team team, Component message) {
        team.members().stream().map(server.m_6846_()::m_11259_)
                .filter(Objects::nonNull).forEach(p->p.m_213846_(message));
    }

    /** A member's name, offline players included. */
    static Component name(MinecraftServer server, UUID player) {
        ServerPlayer online = server.m_6846_().m_11259_(player);
        if (online !=null) return online.m_5446_();
        // Falls back to the raw UUID when the profile cache is missing or the name is unknown.
        return server.m_129927_() == null ? Component.m_237113_(player.toString())
                : server.m_129927_().m_11002_(player).map(p->Component.m_237113_(p.getName())).orElse(Component.m_237113_(player.toString()));
    }

    private static Teams load(CompoundTag tag) {
        Teams data = new Teams();
        // Entries of any other type are skipped.
        ListTag list = tag.m_128437_("Teams", Tag.TAG_COMPOUND);
        for (int i = 0; i<list.size(); i++) {
            Team team = Team.load(list.m_128728_(i));
            data.teams.put(team.id(), team);
            // The member map is rebuilt from the members; it is never saved itself.
            team.members().forEach(member->data.teamOf.put(member, team.id()));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        teams.values().forEach(team->list.add(team.save()));
        tag.m_128365_("Teams", list);
        return tag;
    }
}
