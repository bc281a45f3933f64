package fr.miribex.jjkf3.social;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;

/**
 * A team of players: its name, its leader, its members and the invitations
 * still pending, saved to and loaded from NBT.
 */
public final class Team {

    private final UUID id;
    private final String name;
    private UUID leader;
    /**
     * Insertion order is kept, so the earliest remaining member becomes leader when the leader
     * leaves.
     */
    private final Set<UUID> members = new LinkedHashSet<>();
    /**
     * Maps each invited player to the game time at which the invitation expires.
     */
    private final Map<UUID, Long> invites = new HashMap<>();

    Team(UUID id, String name, UUID leader) {
        this.id = id;
        this.name = name;
        this.leader = leader;
        members.add(leader);
    }

    public UUID id() { return id; }

    public String name() { return name; }

    public UUID leader() { return leader; }

    public Set<UUID> members() { return Collections.unmodifiableSet(members); }

    public boolean isInvited(UUID player, long now) {
        Long expiration = invites.get(player);
        // An invitation is still valid only strictly before its expiration time.
        return expiration != null && expiration > now;
    }

    void invite(UUID player, long until) {
        invites.put(player, until);
    }

    void forgetExpiredInvites(long now) {
        invites.values().removeIf(expiration -> expiration <= now);
    }

    /**
     * The invited players, as a read-only view of the pending invitations.
     */
    Set<UUID> invited() {
        return Collections.unmodifiableSet(invites.keySet());
    }

    void add(UUID player) {
        // Joining uses up the invitation.
        invites.remove(player);
        members.add(player);
    }

    void remove(UUID player) {
        members.remove(player);
        // When the last member leaves, the leader field keeps the departed player.
        if (player.equals(leader) && !members.isEmpty()) {
            leader = members.iterator().next();
        }
    }

    /**
     * A number between 1 and 2, derived from the team's id.
     *
     * The id is already random, so its bits are good enough without storing
     * anything more.
     */
    public double allyNumber() {
        long bits = id.getMostSignificantBits() ^ id.getLeastSignificantBits();
        // The value ranges from 1.000001 to 1.999983, because floorMod by 999983 gives 0 to
        // 999982, and floorMod stays non-negative even for negative bits.
        return 1 + (Math.floorMod(bits, 999983L) + 1) / 1_000_000d;
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Id and leader are written as int array tags, the same form members use.
        tag.m_128362_("Id", id);
        tag.m_128359_("Name", name);
        tag.m_128362_("Leader", leader);

        ListTag list = new ListTag();
        members.forEach(member -> list.add(NbtUtils.m_129226_(member)));
        tag.m_128365_("Members", list);

        CompoundTag pending = new CompoundTag();
        // Invitation keys are UUID strings, and load parses them back.
        invites.forEach((player, expiration) -> pending.m_128356_(player.toString(), expiration));
        tag.m_128365_("Invites", pending);

        return tag;
    }

    static Team load(CompoundTag tag) {
        // The constructor already adds the leader, and the set ignores the duplicate when the
        // leader shows up again in the member list.
        Team team = new Team(tag.m_128342_("Id"), tag.m_128461_("Name"), tag.m_128342_("Leader"));

        // UUIDs are stored as int array tags.
        ListTag list = tag.m_128437_("Members", Tag.TAG_INT_ARRAY);
        for (Tag member : list) {
            team.members.add(NbtUtils.m_129233_(member));
        }

        CompoundTag pending = tag.m_128469_("Invites");
        for (String id : pending.m_128431_()) {
            try {
                team.invites.put(UUID.fromString(id), pending.m_128454_(id));
            } catch (IllegalArgumentException ignored) {
                // Keys that are not UUIDs are skipped.
            }
        }
        return team;
    }
}
