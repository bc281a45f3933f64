/*
 * Keeps one persistent record of the prison realm for the whole server and stores it through the
 * vanilla saved-data mechanism. Package code seals and frees a prisoner, records a planned exit
 * and stores gate tokens and fixed positions through setters. Each setter marks the data dirty, so
 * the next world save writes the change. Loading rebuilds the object from a compound tag and
 * saving mirrors it key for key. Optional parts are written only when present, so an absent key
 * reads back as null.
 */
package fr.miribex.jjkf3.prison;

import java.util.EnumMap;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

/**
 * Saved state of the prison realm, one slot per server: the prisoner, the
 * sealing moment, the respawn point from before the sealing, a pending exit,
 * the gates, the temple center and the reliquary.
 */
public final class PrisonRealmData extends SavedData {

    /**
     * Holds a player's respawn settings: dimension, block position, facing angle and whether the
     * spawn was forced. putRespawn writes it as a nested tag and respawn reads it back.
     */
    record Respawn(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced) {}

    /** An exit decided but not yet carried out, with the respawn point to restore then. */
    record Exit(UUID player, ResourceKey<Level> dimension, Vec3 pos, @Nullable Respawn respawn) {}

    /**
     * The level's data storage files this record under this key; changing it would start a new
     * empty record and leave the saved one unread.
     */
    private static final String NAME = "jjkf3_prison_realm";

    /**
     * Returns the shared instance, loading it through load on first access or creating an empty
     * one when nothing is stored; later calls get the cached object, so changes made through it
     * are the ones saved.
     */
    public static PrisonRealmData of(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(PrisonRealmData::load, PrisonRealmData::new, NAME);
    }

    @Nullable
    private UUID prisoner;
    private String prisonerName = "";
    private boolean prisonerIsPlayer;
    /**
     * Game time passed to seal; free leaves it untouched, but it is only written while a prisoner
     * is set.
     */
    private long sealedAt;
    /** Never negative. */
    private int maxDuration;
    /** Version of the generated decor. */
    private int decorVersion;
    @Nullable
    private Respawn previousRespawn;
    @Nullable
    private Exit pendingExit;

    /** The gates of the realm (see {@link Gates}). */
    private final EnumMap<Gates.Gate, UUID> gates = new EnumMap<>(Gates.Gate.class);

    /** The temple's center, once set. */
    @Nullable
    private BlockPos templeCenter;

    /** The reliquary's position, once set. */
    @Nullable
    private BlockPos reliquary;

    /** The sealed prisoner (player or mob), or empty if there is none. */
    public Optional<UUID> prisoner() {
        return Optional.ofNullable(prisoner);
    }

    public String prisonerName() {
        return prisonerName;
    }

    public boolean prisonerIsPlayer() {
        return prisonerIsPlayer;
    }

    public long sealedAt() {
        return sealedAt;
    }

    /**
     * Overwrites any current prisoner without checking and replaces the stored respawn point even
     * with null, while max duration, gates and the pending exit stay as they were.
     */
    void seal(UUID prisoner, String name, boolean isPlayer, long sealedAt, @Nullable Respawn previousRespawn) {
        this.prisoner = prisoner;
        this.prisonerName = name;
        this.prisonerIsPlayer = isPlayer;
        this.sealedAt = sealedAt;
        this.previousRespawn = previousRespawn;
        m_77762_();
    }

    /**
     * Clears the prisoner identity and the saved respawn point but keeps any pending exit, so an
     * exit set before freeing survives.
     */
    void free() {
        this.prisoner = null;
        this.prisonerName = "";
        this.prisonerIsPlayer = false;
        this.previousRespawn = null;
        m_77762_();
    }

    Optional<Respawn> previousRespawn() {
        return Optional.ofNullable(previousRespawn);
    }

    public int maxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int ticks) {
        // Negative input is clamped, so setMaxDuration(-20) stores 0 and the field never goes
        // below zero.
        this.maxDuration = Math.max(ticks, 0);
        m_77762_();
    }

    int decorVersion() {
        return decorVersion;
    }

    void setDecorVersion(int version) {
        this.decorVersion = version;
        m_77762_();
    }

    Optional<Exit> pendingExit() {
        return Optional.ofNullable(pendingExit);
    }

    /**
     * Passing null clears the exit, and the next save then omits the PendingExit tag.
     */
    void setPendingExit(@Nullable Exit exit) {
        this.pendingExit = exit;
        m_77762_();
    }

    Optional<UUID> gate(Gates.Gate gate) {
        return Optional.ofNullable(gates.get(gate));
    }

    /**
     * A second token for the same gate replaces the first, since the EnumMap holds one entry per
     * gate.
     */
    void setGate(Gates.Gate gate, UUID token) {
        gates.put(gate, token);
        m_77762_();
    }

    Optional<BlockPos> templeCenter() {
        return Optional.ofNullable(templeCenter);
    }

    void setTempleCenter(BlockPos center) {
        this.templeCenter = center;
        m_77762_();
    }

    public Optional<BlockPos> reliquary() {
        return Optional.ofNullable(reliquary);
    }

    void setReliquary(BlockPos pos) {
        this.reliquary = pos;
        m_77762_();
    }

    // --- persistence ---

    private static PrisonRealmData load(CompoundTag tag) {
        PrisonRealmData data = new PrisonRealmData();
        // The name, player flag and seal time are read only next to a stored prisoner UUID;
        // otherwise they keep their field defaults.
        if (tag.m_128403_("Prisoner")) {
            data.prisoner = tag.m_128342_("Prisoner");
            data.prisonerName = tag.m_128461_("PrisonerName");
            data.prisonerIsPlayer = tag.m_128471_("PrisonerIsPlayer");
            data.sealedAt = tag.m_128454_("SealedAt");
        }
        // Missing int keys read as 0, so a tag saved without these values gives maxDuration 0 and
        // decorVersion 0.
        data.maxDuration = tag.m_128451_("MaxDuration");
        data.decorVersion = tag.m_128451_("DecorVersion");
        for (Gates.Gate gate : Gates.Gate.values()) {
            // Keys come from enum constant names, so renaming a Gate constant loses its saved
            // token.
            String key = "Gate" + gate.name();
            if (tag.m_128403_(key)) {
                data.gates.put(gate, tag.m_128342_(key));
            }
        }
        // Positions absent from the tag stay null, which keeps the matching Optional getters
        // empty.
        if (tag.m_128441_("TempleCenter")) {
            data.templeCenter = NbtUtils.m_129239_(tag.m_128469_("TempleCenter"));
        }
        if (tag.m_128441_("Reliquary")) {
            data.reliquary = NbtUtils.m_129239_(tag.m_128469_("Reliquary"));
        }
        // Yields null when no PreviousRespawn tag exists, matching putRespawn, which writes
        // nothing for a null respawn.
        data.previousRespawn = respawn(tag, "PreviousRespawn");
        if (tag.m_128441_("PendingExit")) {
            CompoundTag exit = tag.m_128469_("PendingExit");
            // The exit position comes from the three separate doubles X, Y and Z that m_7176_
            // writes for it.
            data.pendingExit = new Exit(
                    exit.m_128342_("Player"),
                    dimension(exit.m_128461_("Dimension")),
                    new Vec3(exit.m_128459_("X"), exit.m_128459_("Y"), exit.m_128459_("Z")),
                    respawn(exit, "Respawn"));
        }
        return data;
    }

    @Nullable
    private static Respawn respawn(CompoundTag tag, String key) {
        if (!tag.m_128441_(key)) return null;
        CompoundTag respawn = tag.m_128469_(key);
        // The dimension string goes through dimension(), so an unreadable id falls back to the
        // overworld instead of failing the load.
        return new Respawn(dimension(respawn.m_128461_("Dimension")), NbtUtils.m_129239_(respawn.m_128469_("Pos")),
                respawn.m_128457_("Angle"), respawn.m_128471_("Forced"));
    }

    private static void putRespawn(CompoundTag tag, String key, @Nullable Respawn respawn) {
        if (respawn == null) return;
        CompoundTag saved = new CompoundTag();
        saved.m_128359_("Dimension", respawn.dimension().m_135782_().toString());
        saved.m_128365_("Pos", NbtUtils.m_129224_(respawn.pos()));
        saved.m_128350_("Angle", respawn.angle());
        saved.m_128379_("Forced", respawn.forced());
        tag.m_128365_(key, saved);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // The prisoner fields are written as a group only while a prisoner is set, which is the
        // same condition load checks before reading them.
        if (prisoner != null) {
            tag.m_128362_("Prisoner", prisoner);
            tag.m_128359_("PrisonerName", prisonerName);
            tag.m_128379_("PrisonerIsPlayer", prisonerIsPlayer);
            tag.m_128356_("SealedAt", sealedAt);
        }
        tag.m_128405_("MaxDuration", maxDuration);
        tag.m_128405_("DecorVersion", decorVersion);
        // Only gates holding a token get a key; unset gates are absent from the tag and stay unset
        // after load.
        gates.forEach((gate, token) -> tag.m_128362_("Gate" + gate.name(), token));
        if (templeCenter != null) {
            tag.m_128365_("TempleCenter", NbtUtils.m_129224_(templeCenter));
        }
        if (reliquary != null) {
            tag.m_128365_("Reliquary", NbtUtils.m_129224_(reliquary));
        }
        putRespawn(tag, "PreviousRespawn", previousRespawn);
        if (pendingExit != null) {
            CompoundTag exit = new CompoundTag();
            exit.m_128362_("Player", pendingExit.player());
            // The dimension is saved as its location string, e.g. the nether key becomes
            // "minecraft:the_nether", and dimension() parses it back.
            exit.m_128359_("Dimension", pendingExit.dimension().m_135782_().toString());
            exit.m_128347_("X", pendingExit.pos().f_82479_);
            exit.m_128347_("Y", pendingExit.pos().f_82480_);
            exit.m_128347_("Z", pendingExit.pos().f_82481_);
            putRespawn(exit, "Respawn", pendingExit.respawn());
            tag.m_128365_("PendingExit", exit);
        }
        return tag;
    }

    private static ResourceKey<Level> dimension(String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        // An id that does not parse, such as one with uppercase letters or spaces, makes tryParse
        // return null and maps to the overworld key; a well-formed id becomes a dimension key even
        // if no such dimension exists.
        return location == null ? Level.f_46428_ : ResourceKey.m_135785_(Registries.f_256858_, location);
    }
}
