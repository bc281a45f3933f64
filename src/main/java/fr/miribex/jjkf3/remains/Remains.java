/*
 * Entity left behind by a body: either a whole corpse or one severed limb, built by of() from a
 * BodySnapshot that supplies its look, size, owner and, for a corpse only, the loot. Each tick it
 * ages and falls with simple physics; outside the client side it bleeds particles and, once age
 * reaches lifetime(), drops any remaining loot and removes itself. A corpse with loot opens a
 * CorpseMenu for its owner, or for others when the config allows it. Loot and every field are
 * saved to NBT, but spawn data sends the client only what it needs to draw and size the body. Size
 * and box depend on part and bodyHeight, so they are refreshed whenever those are set.
 */
package fr.miribex.jjkf3.remains;

import com.mojang.authlib.GameProfile;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.entity.Jjkf3Entities;
import fr.miribex.jjkf3.limb.BodyZone;

import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

/**
 * What a body leaves behind: a whole corpse or a single severed limb.
 * Both variants carry a copy of the body's appearance ({@code bodyType} + {@code appearance} NBT);
 * a corpse also carries the loot the player had when dying, so it can be looted.
 */
public final class Remains extends Entity implements IEntityAdditionalSpawnData {

    /**
     * Sentinel stored in part for a whole corpse; any other value is a BodyZone ordinal.
     */
    private static final int WHOLE_BODY = -1;

    /**
     * Subtracted from vertical motion on every tick unless m_20068_() is true.
     */
    private static final double GRAVITY = 0.04;

    /**
     * Multiplier applied to motion on every tick, on all three axes.
     */
    private static final double AIR_DRAG = 0.98;
    private static final double GROUND_FRICTION = 0.6;

    /**
     * Ticks between blood particles while bleeding lasts.
     */
    private static final int DRIP_INTERVAL = 5;

    /** Height of a lying corpse, relative to a player-sized body. */
    private static final float LYING_THICKNESS = 0.25F;

    /** Share of the body height covered by a lying corpse. */
    private static final float LYING_COVER = 0.9F;

    /** Limb width at a player's scale. */
    private static final float LIMB_SIZE = 0.35F;

    /**
     * NBT keys shared by m_7378_ and m_7380_; renaming one makes saved remains load that field as
     * its default.
     */
    private static final String BODY_TYPE = "BodyType";
    private static final String APPEARANCE = "Appearance";
    private static final String PROFILE = "Profile";
    private static final String OWNER = "Owner";
    private static final String PART = "Part";
    private static final String HIDDEN = "Hidden";
    private static final String BODY_WIDTH = "BodyWidth";
    private static final String BODY_HEIGHT = "BodyHeight";
    private static final String CURSED_BLOOD = "CursedBlood";
    private static final String AGE = "Age";
    private static final String LIFETIME = "Lifetime";
    private static final String BLEEDING = "Bleeding";
    private static final String TECHNIQUE = "Technique";
    private static final String BODY_NAME = "BodyName";
    private static final String ITEMS = "Items";

    /**
     * Defaults taken from the f_20532_ entity type, used when a Remains is created by the entity
     * type rather than by of().
     */
    private ResourceLocation bodyType = EntityType.m_20613_(EntityType.f_20532_);
    private CompoundTag appearance = new CompoundTag();
    @Nullable private GameProfile profile;
    @Nullable private UUID owner;
    private int part = WHOLE_BODY;

    /**
     * Bit mask of BodyZone entries that are not drawn.
     */
    private int hidden;

    private float bodyWidth = EntityType.f_20532_.m_20678_();
    private float bodyHeight = EntityType.f_20532_.m_20679_();
    private boolean cursedBlood;
    private int age;
    /**
     * A Remains built without of() never reaches this age, so it only despawns through other
     * means.
     */
    private int lifetime = Integer.MAX_VALUE;
    private int bleeding;
    private int technique;
    private String bodyName = "";
    /**
     * Stays empty for limbs; only corpses carry loot.
     */
    private Remnant.Items items = Remnant.Items.empty();

    public Remains(EntityType<? extends Remains> type, Level level) {
        super(type, level);
    }

    /**
     * For a limb, hidden becomes BodySnapshot.allBut(zone), so only that zone is shown; for a
     * corpse it is the body's own lost mask. The size is recomputed last, because m_6972_ reads
     * part and bodyHeight.
     */
    static Remains of(Level level, BodySnapshot body, Optional<BodyZone> part, int lifetime, int bleeding) {
        Remains remains = new Remains(Jjkf3Entities.REMAINS.get(), level);
        remains.bodyType = body.type();
        remains.appearance = body.appearance();
        remains.profile = body.profile().orElse(null);
        remains.owner = body.owner();
        remains.part = part.map(Enum::ordinal).orElse(WHOLE_BODY);
        remains.hidden = part.map(BodySnapshot::allBut)
                .orElse(body.lostMask());

        remains.bodyWidth = body.width();
        remains.bodyHeight = body.height();
        remains.cursedBlood = body.cursedBlood();
        remains.lifetime = lifetime;
        remains.bleeding = bleeding;
        remains.technique = body.technique();
        remains.bodyName = body.name();
        remains.items = part.isPresent() ? Remnant.Items.empty() : body.items();

        remains.m_6210_();
        return remains;
    }

    /** The body zone this limb is, or empty for a whole corpse. */
    public Optional<BodyZone> part() {
        // Indexes BodyZone.values() by the stored ordinal, so reordering BodyZone changes which
        // zone saved limbs load as.
        return part == WHOLE_BODY ? Optional.empty() : Optional.of(BodyZone.values()[part]);
    }

    /** True if it's a whole corpse rather than a single limb. */
    public boolean isCorpse() {
        return part == WHOLE_BODY;
    }

    public ResourceLocation bodyType() {
        return bodyType;
    }

    public CompoundTag appearance() {
        // Hands out a copy, so callers cannot change this entity's stored appearance.
        return appearance.m_6426_();
    }

    public Optional<GameProfile> profile() {
        return Optional.ofNullable(profile);
    }

    public Optional<UUID> owner() {
        return Optional.ofNullable(owner);
    }

    /** Zones not shown, as a mask of {@link BodyZone}. */
    public int hiddenZones() {
        return hidden;
    }

    public float bodyWidth() {
        return bodyWidth;
    }

    public float bodyHeight() {
        return bodyHeight;
    }

    public int age() {
        return age;
    }

    public OptionalInt technique() {
        // Zero is read as no technique.
        return technique != 0 ? OptionalInt.of(technique) : OptionalInt.empty();
    }

    public boolean isCursedSpirit() {
        return cursedBlood;
    }

    /** Removes and returns the items. */
    public Remnant.Items takeItems() {
        return items.takeOut();
    }

    /** The current loot, in corpse slot layout, without emptying it. */
    Remnant.Items items() {
        return items;
    }

    /** Replaces the loot with what is left of it. */
    void keep(Remnant.Items kept) {
        this.items = kept;
    }

    public String bodyName() {
        return bodyName;
    }

    /** A corpse holding loot stays at least for the configured loot lifetime. */
    private int lifetime() {
        // Example: with lifetime 200 and a loot lifetime of 6000, a corpse holding loot lasts
        // until age 6000; once it is emptied, the limit drops back to 200, so an older corpse
        // despawns on its next tick.
        return items.isEmpty() ? lifetime : Math.max(lifetime, Jjkf3Config.remains().lootLifetimeTicks());
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Limbs and looted corpses pass, letting the interaction go to whatever else handles it.
        if (!isCorpse() || items.isEmpty()) return InteractionResult.PASS;
        if (player instanceof ServerPlayer looter) {
            // Owner is compared by UUID; a corpse without an owner is only opened when the looter
            // passes m_7500_() or the owner-only setting is off.
            boolean own = owner != null && owner.equals(looter.m_20148_());
            if (own || looter.m_7500_() || !Jjkf3Config.remains().onlyOwnerLoots()) {
                CorpseMenu.open(looter, this);
            } else {
                looter.m_5661_(Component.m_237115_("message.jjkf3.corpse.not_yours"), true);
            }
        }
        // The result depends on the side flag, so the client side reports the same outcome without
        // opening anything itself.
        return InteractionResult.m_19078_(m_9236_().m_5776_());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Age advances on both sides; the client keeps counting from the age it received in spawn
        // data.
        age++;
        fall();
        if (m_9236_().m_5776_()) return;
        // Loot is dropped before removal, so nothing the corpse held is lost when it ages out.
        if (age >= lifetime()) {
            // Drop whatever loot is left before despawning.
            takeItems().all().forEach(this::m_19983_);
            if (isCursedSpirit()) dissipate();
            m_146870_();
            return;
        }
        drip();
    }

    /** A cursed spirit's remains dissolve into cursed energy particles. */
    private void dissipate() {
        if (!(m_9236_() instanceof ServerLevel server)) return;
        // Spawns twelve particles around the middle of the box, spread over half its width and
        // height.
        server.m_8767_(JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_PURPLE.get(),
                m_20185_(), m_20186_() + m_20206_() / 2, m_20189_(),
                12, m_20205_() / 2, m_20206_() / 2, m_20205_() / 2, 0.02);
    }

    /** Minimal falling: just gravity, drag and landing on the ground. */
    private void fall() {
        // Ground handling: on the ground, horizontal motion is multiplied by 0.6 × 0.98 = 0.588
        // per tick (a speed of 0.1 becomes 0.0588), and vertical motion is zeroed so the body
        // rests instead of bouncing.
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -GRAVITY, 0));
        m_6478_(MoverType.SELF, m_20184_());
        double friction = m_20096_() ? GROUND_FRICTION * AIR_DRAG : AIR_DRAG;
        Vec3 motion = m_20184_().m_82542_(friction, AIR_DRAG, friction);
        m_20256_(m_20096_() ? motion.m_82542_(1, 0, 1) : motion);
    }

    private void drip() {
        // bleeding counts down once per server tick, while a particle appears only when age is a
        // multiple of DRIP_INTERVAL; a bleeding of 20 gives about four drops.
        if (bleeding <= 0) return;
        bleeding--;
        if (age % DRIP_INTERVAL != 0) return;
        if (!(m_9236_() instanceof ServerLevel level)) return;
        ParticleOptions blood = BodySnapshot.blood(cursedBlood);
        level.m_8767_(blood, m_20185_(), m_20186_() + 0.1, m_20189_(),
                1, 0.08, 0.02, 0.08, 0.0);
    }

    /**
     * A corpse's box is offset by half the body height in the direction it is lying
     * ({@link #m_146908_()}), so it covers the body rather than being centred on its feet.
     */
    @Override
    protected AABB m_142242_() {
        // Only a corpse is shifted, by half its body height along its yaw. Example: at yaw 90 with
        // bodyHeight 1.8, sin is 1 and cos is about 0, so the box moves 0.9 along +x.
        AABB box = super.m_142242_();
        if (!isCorpse()) return box; // a limb already occupies the piece's size
        double yaw = Math.toRadians(m_146908_());
        double half = bodyHeight / 2; // the body's length lies along the yaw
        return box.m_82386_(Math.sin(yaw) * half, 0.0D, -Math.cos(yaw) * half);
    }

    /**
     * A corpse is long and flat, scaled on the body height; a limb is a small lump
     * scaled the same way.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // A corpse is bodyHeight × 0.9 wide, and its height is 0.25 scaled by bodyHeight against
        // the reference type's height; a body of that same height gets 1.62 × 0.25.
        if (isCorpse()) return EntityDimensions.m_20395_(bodyHeight * LYING_COVER,
                LYING_THICKNESS * bodyHeight / EntityType.f_20532_.m_20679_());
        // A limb at scale 1 is 0.35 wide and 0.35 × 0.6 = 0.21 tall.
        float scale = bodyHeight / EntityType.f_20532_.m_20679_();
        return EntityDimensions.m_20395_(LIMB_SIZE * scale, LIMB_SIZE * 0.6F * scale);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Always false, so no damage source can hurt remains.
        return false;
    }

    @Override
    public boolean m_6087_() {
        // Only corpses answer true; limbs never do.
        return isCorpse();
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A malformed string gives null here, so the fallback restores the default body type.
        bodyType = ResourceLocation.m_135820_(tag.m_128461_(BODY_TYPE));
        if (bodyType == null) bodyType = EntityType.m_20613_(EntityType.f_20532_);
        appearance = tag.m_128469_(APPEARANCE);
        // Any other tag type leaves the profile unset.
        profile = tag.m_128425_(PROFILE, Tag.TAG_COMPOUND)
                ? NbtUtils.m_129228_(tag.m_128469_(PROFILE))
                : null;
        owner = tag.m_128403_(OWNER) ? tag.m_128342_(OWNER) : null;
        part = tag.m_128451_(PART);
        hidden = tag.m_128451_(HIDDEN);
        bodyWidth = tag.m_128457_(BODY_WIDTH);
        bodyHeight = tag.m_128457_(BODY_HEIGHT);
        cursedBlood = tag.m_128471_(CURSED_BLOOD);
        age = tag.m_128451_(AGE);
        lifetime = tag.m_128451_(LIFETIME);
        bleeding = tag.m_128451_(BLEEDING);
        technique = tag.m_128451_(TECHNIQUE);
        bodyName = tag.m_128461_(BODY_NAME);
        // Starts from empty lists so that slots absent from the saved tag stay empty instead of
        // keeping earlier contents.
        items = Remnant.Items.empty();
        CompoundTag saved = tag.m_128469_(ITEMS);
        ContainerHelper.m_18980_(saved.m_128469_("Main"), items.main());
        ContainerHelper.m_18980_(saved.m_128469_("Armor"), items.armor());
        ContainerHelper.m_18980_(saved.m_128469_("Offhand"), items.offhand());
        // Size is recomputed because part and bodyHeight have just changed.
        m_6210_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128359_(BODY_TYPE, bodyType.toString());
        tag.m_128365_(APPEARANCE, appearance);
        if (profile != null) tag.m_128365_(PROFILE, NbtUtils.m_129230_(new CompoundTag(), profile));
        if (owner != null) tag.m_128362_(OWNER, owner);
        tag.m_128405_(PART, part);
        tag.m_128405_(HIDDEN, hidden);
        tag.m_128350_(BODY_WIDTH, bodyWidth);
        tag.m_128350_(BODY_HEIGHT, bodyHeight);
        tag.m_128379_(CURSED_BLOOD, cursedBlood);
        tag.m_128405_(AGE, age);
        tag.m_128405_(LIFETIME, lifetime);
        tag.m_128405_(BLEEDING, bleeding);
        tag.m_128405_(TECHNIQUE, technique);
        tag.m_128359_(BODY_NAME, bodyName);
        CompoundTag saved = new CompoundTag();
        // Each list goes under its own compound, using the same Main, Armor and Offhand keys that
        // m_7378_ reads back.
        saved.m_128365_("Main", ContainerHelper.m_18973_(new CompoundTag(), items.main()));
        saved.m_128365_("Armor", ContainerHelper.m_18973_(new CompoundTag(), items.armor()));
        saved.m_128365_("Offhand", ContainerHelper.m_18973_(new CompoundTag(), items.offhand()));
        tag.m_128365_(ITEMS, saved);
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buffer) {
        // Write order must match readSpawnData field for field; the profile is prefixed by a
        // presence flag so it can be left out.
        buffer.m_130085_(bodyType);
        buffer.m_130079_(appearance);
        buffer.writeBoolean(profile != null);
        if (profile != null) buffer.m_236803_(profile);
        buffer.m_130130_(part);
        buffer.m_130130_(hidden);
        buffer.writeFloat(bodyWidth);
        buffer.writeFloat(bodyHeight);
        buffer.writeBoolean(cursedBlood);
        buffer.m_130130_(age);
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buffer) {
        bodyType = buffer.m_130281_();
        CompoundTag tag = buffer.m_130260_();
        // An absent appearance tag falls back to an empty compound, so appearance is never null on
        // the client.
        appearance = tag != null ? tag : new CompoundTag();
        profile = buffer.readBoolean() ? buffer.m_236875_() : null;
        part = buffer.m_130242_();
        hidden = buffer.m_130242_();
        bodyWidth = buffer.readFloat();
        bodyHeight = buffer.readFloat();
        cursedBlood = buffer.readBoolean();
        age = buffer.m_130242_();
        // Recomputed so the client's box matches the part and bodyHeight just received.
        m_6210_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The Forge spawning packet is what makes writeSpawnData and readSpawnData run for this
        // entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
