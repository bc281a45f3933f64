package fr.miribex.jjkf3.content.mechamaru;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.entity.Jjkf3Entities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;

/** The puppets each sorcerer has built, saved with the world. */
public final class Puppets extends SavedData {

    /**
     * Name of the saved-data file the world keeps this record under.
     */
    private static final String FILE = "jjkf3_mechamaru_puppets";
    /** Minimum gap, in ticks, between two warnings about the same puppet. */
    private static final long ALERT_INTERVAL = 200L;
    /** Radius, in blocks, searched around a puppet's last known position. */
    private static final double SEARCH = 32.0;

    /** One puppet, with what is needed to find it again and restore its working. */
    public record Puppet(UUID id, UUID owner, String name, ResourceKey<Level> dimension, BlockPos pos, PuppetOrder order, float health) {}

    /**
     * Keyed by puppet UUID, so remembering the same puppet again replaces its entry instead of
     * adding a second one.
     */
    private final Map<UUID, Puppet> puppets = new HashMap<>();
    /** When each puppet last warned its owner, so one fight does not fill the chat. */
    private final Map<UUID, Long> lastAlert = new HashMap<>();

    /**
     * Instances come only from of(), either new or read back by load.
     */
    private Puppets() {}

    /**
     * Every static helper reaches the same world-wide record through this call, whatever level the
     * puppet is in.
     */
    static Puppets of(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(Puppets::load, Puppets::new, FILE);
    }

    /** Every puppet {@code owner} has left standing, wherever it is. */
    public static List<Puppet> owned(MinecraftServer server, UUID owner) {
        // Reads only the saved records, so puppets in unloaded chunks or other dimensions count
        // too.
        return of(server).puppets.values().stream().filter(puppet -> puppet.owner().equals(owner)).toList();
    }

    /** A puppet by id, whether or not it is currently loaded. */
    public static Optional<Puppet> find(MinecraftServer server, UUID id) {
        return Optional.ofNullable(of(server).puppets.get(id));
    }

    /**
     * Build a puppet for {@code owner}, refusing once the sorcerer has as many as the config allows. A failed spawn
     * returns nothing.
     */
    public static Optional<MechamaruPuppet> build(ServerPlayer owner, BlockPos at) {
        // The limit is checked before anything spawns. With a maximum of 3 and 3 records already
        // kept, nothing is created.
        if (owned(owner.f_8924_, owner.m_20148_()).size() >= Jjkf3Config.mechamaru().maxPuppets()) return Optional.empty();
        ServerLevel level = owner.m_284548_();
        // A null result means the spawn failed, and nothing is recorded in that case.
        MechamaruPuppet puppet = Jjkf3Entities.MECHAMARU_PUPPET.get().m_262451_(level, null, null, at, MobSpawnType.SPAWN_EGG, true, false);
        if (puppet == null) return Optional.empty();
        // The owner is set before remember() runs, because remember() skips puppets that have no
        // owner.
        puppet.build(owner.m_20148_());
        // Numbered after how many puppets the owner already has.
        int number = owned(owner.f_8924_, owner.m_20148_()).size() + 1;
        // The count is taken before remember(), so the new puppet is not counted yet. An owner
        // with 2 puppets gets number 3.
        puppet.m_6593_(Component.m_237110_("entity.jjkf3.mechamaru_puppet.numbered", number));
        level.m_7967_(puppet);
        remember(puppet);
        return Optional.of(puppet);
    }

    /** Record, or refresh, {@code puppet} so that it can be reclaimed later. */
    static void remember(MechamaruPuppet puppet) {
        // Puppets without an owner, or not attached to a server, are never recorded.
        if (puppet.owner().isEmpty() || puppet.m_20194_() == null) return;
        // A custom name is kept when the puppet has one, otherwise its default name.
        String name = puppet.m_8077_() ? puppet.m_7770_().getString() : puppet.m_7755_().getString();
        Puppets puppets = of(puppet.m_20194_());
        // This overwrites the previous record, so position, order and health are a snapshot from
        // the last call.
        puppets.puppets.put(puppet.m_20148_(), new Puppet(puppet.m_20148_(), puppet.owner().get(), name, puppet.m_9236_().m_46472_(), puppet.m_20183_(), puppet.order(), puppet.m_21223_()));
        // Without marking the data changed, the edit would not be saved with the world.
        puppets.m_77762_();
    }

    /** Forget a puppet that no longer exists, and tell its owner if she is online. */
    static void destroyed(MechamaruPuppet puppet) {
        // Without a server there is no record to remove and no owner to tell.
        if (puppet.m_20194_() == null) return;
        Puppets puppets = of(puppet.m_20194_());
        puppets.puppets.remove(puppet.m_20148_());
        puppets.m_77762_();
        // The owner is told only if she is online. An offline owner learns nothing from this.
        puppet.owner()
                .map(puppet.m_20194_().m_6846_()::m_11259_)
                .ifPresent(owner -> owner.m_5661_(Component.m_237110_("message.jjkf3.puppet.destroyed", puppet.m_5446_()), false));
    }

    /** Forget a puppet, without anything being explained to anyone. */
    public static void forget(MinecraftServer server, UUID id) {
        // Removing an unknown id changes nothing, but the data is still marked changed.
        Puppets puppets = of(server);
        puppets.puppets.remove(id);
        puppets.m_77762_();
    }

    /**
     * Warn {@code puppet}'s owner that it is under attack, at most once every {@link #ALERT_INTERVAL} ticks, with a
     * link to take control of it.
     */
    static void alertOwner(MechamaruPuppet puppet) {
        // lastAlert is held only in memory and is never saved, so the rate limit starts fresh when
        // the server restarts.
        MinecraftServer server = puppet.m_20194_();
        if (server == null || puppet.owner().isEmpty()) return;
        ServerPlayer owner = server.m_6846_().m_11259_(puppet.owner().get());
        Puppets puppets = of(server);
        long now = puppet.m_9236_().m_46467_();
        // The default of -ALERT_INTERVAL lets the first warning through even at tick 0, because 0
        // - (-200) = 200 is not below 200. Offline owners are skipped without recording a time, so
        // they are warned as soon as they return.
        if (owner == null || now - puppets.lastAlert.getOrDefault(puppet.m_20148_(), -ALERT_INTERVAL) < ALERT_INTERVAL) return;
        puppets.lastAlert.put(puppet.m_20148_(), now);
        // Clicking runs the control command with this puppet's UUID. Hovering shows the
        // explanation.
        Component control = Component.m_237115_("message.jjkf3.puppet.take_control")
                .m_130938_(style -> style.m_131140_(ChatFormatting.AQUA)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/jjkf mechamaru control " + puppet.m_20148_()))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237115_("message.jjkf3.puppet.take_control.hover"))));
        owner.m_5661_(Component.m_237110_("message.jjkf3.puppet.under_attack", puppet.m_5446_()).m_130946_(" ").m_7220_(control), false);
    }

    /** The living puppet behind {@code id}, loading its chunk if necessary; empty if it is gone. */
    static Optional<MechamaruPuppet> entity(MinecraftServer server, UUID id) {
        // An unknown id, or a dimension the server does not have, gives an empty result.
        return find(server, id).flatMap(record -> {
            ServerLevel level = server.m_129880_(record.dimension());
            if (level == null) return Optional.empty();
            level.m_46865_(record.pos()); // load the chunk: the puppet may be standing far from every player
            Entity entity = level.m_8791_(id);
            // A dead entity under the id does not count. The lookup then falls back to the area
            // search below.
            if (entity instanceof MechamaruPuppet puppet && puppet.m_6084_()) return Optional.of(puppet);
            // Otherwise look for it around where it last stood.
            return level.m_6443_(MechamaruPuppet.class, new AABB(record.pos()).m_82400_(SEARCH),
                    candidate -> candidate.m_20148_().equals(id) && candidate.m_6084_()).stream().findFirst();
        });
    }

    /** Rename the puppet behind {@code id} and refresh its record. */
    static void rename(MinecraftServer server, UUID id, String name) {
        // A puppet that cannot be found is not renamed, and its record keeps the old name.
        entity(server, id).ifPresent(puppet -> {
            puppet.m_6593_(Component.m_237113_(name));
            remember(puppet);
        });
    }

    /** Make the puppet detonate, or just forget it if it cannot be found. */
    static void selfDestruct(MinecraftServer server, UUID id) {
        // A puppet that is found is killed after the blast. One that cannot be found only has its
        // record dropped.
        entity(server, id).ifPresentOrElse(puppet -> {
            // The explosion breaks no blocks.
            ServerLevel level = (ServerLevel) puppet.m_9236_();
            // The blast is centred one block above the puppet's feet, with strength 2.5.
            level.m_254849_(puppet, puppet.m_20185_(), puppet.m_20186_() + 1, puppet.m_20189_(), 2.5f, Level.ExplosionInteraction.NONE);
            puppet.m_6074_();
        }, () -> {
            Puppets puppets = of(server);
            puppets.puppets.remove(id);
            puppets.m_77762_();
        });
    }

    /** Order the puppet behind {@code id}, wherever it is, and refresh its record. */
    public static void command(MinecraftServer server, UUID id, PuppetOrder order, ServerPlayer owner) {
        // If the puppet cannot be found, the order is silently dropped and the record is left as
        // it was.
        entity(server, id).ifPresent(puppet -> {
            puppet.command(order, Optional.of(owner));
            remember(puppet);
        });
    }

    /**
     * Each record is written as one compound in the "Puppets" list. load() reads back the same
     * keys.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Puppet puppet : puppets.values()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", puppet.id());
            entry.m_128362_("Owner", puppet.owner());
            entry.m_128359_("Name", puppet.name());
            entry.m_128359_("Dimension", puppet.dimension().m_135782_().toString());
            entry.m_128365_("Pos", NbtUtils.m_129224_(puppet.pos()));
            // The order is saved by its ordinal, so reordering the PuppetOrder constants changes
            // the meaning of saved puppets.
            entry.m_128405_("Order", puppet.order().ordinal());
            entry.m_128350_("Health", puppet.health());
            list.add(entry);
        }
        tag.m_128365_("Puppets", list);
        return tag;
    }

    /**
     * Entries are read in list order. A repeated Id keeps the last one.
     */
    private static Puppets load(CompoundTag tag) {
        Puppets puppets = new Puppets();
        for (Tag element : tag.m_128437_("Puppets", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) element;
            ResourceLocation dimension = ResourceLocation.m_135820_(entry.m_128461_("Dimension"));
            // A dropped entry disappears for good the next time the data is saved.
            if (dimension == null) continue; // skip entries whose dimension id does not parse
            Puppet puppet = new Puppet(
                    entry.m_128342_("Id"),
                    entry.m_128342_("Owner"),
                    entry.m_128461_("Name"),
                    ResourceKey.m_135785_(Registries.f_256858_, dimension),
                    NbtUtils.m_129239_(entry.m_128469_("Pos")),
                    PuppetOrder.byIndex(entry.m_128451_("Order")),
                    entry.m_128457_("Health"));
            puppets.puppets.put(puppet.id(), puppet);
        }
        return puppets;
    }
}
