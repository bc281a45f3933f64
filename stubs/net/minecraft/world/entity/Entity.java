// Stand-in for Minecraft: net.minecraft.world.entity.Entity, with only the members the mod calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import java.util.Collection;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Holds position, rotation, motion, flags and name in plain fields instead of synched entity data
 * and keeps no passenger list, so most members only store and return values.
 */
public class Entity {
    /** While a death is resolved, its drops are collected here for LivingDropsEvent, as Forge does. */
    @Nullable public Collection<ItemEntity> capturedDrops;
    private static final AtomicInteger COUNTER = new AtomicInteger();
    /**
     * One set of damage sources serves every entity, where the game takes them from the entity's
     * level.
     */
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    private final EntityType<?> type;
    private Level level;
    private int id = COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 motion = new Vec3(0, 0, 0);
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData = new CompoundTag();
    private final Map<Capability<?>, LazyOptional<?>> capabilities = new HashMap<>();
    private RemovalReason removalReason;
    private Component customName;
    private boolean customNameVisible, onGround, invulnerable, silent, noGravity, invisible, shiftKeyDown, sprinting;
    private Entity vehicle;
    protected final RandomSource random = RandomSource.m_216327_();
    protected Pose pose = Pose.STANDING;
    public double f_19854_, f_19855_, f_19856_, f_19790_, f_19791_, f_19792_;
    public float f_19859_, f_19860_, f_19789_;
    public int f_19797_, f_19802_;
    public boolean f_19862_, f_19864_, f_19794_;
    protected final SynchedEntityData f_19804_;

    /**
     * Posts no EntityConstructing event and skips EntityEvent.Size for the standing size, both of
     * which Forge's constructor does; only m_6210_ posts Size.
     */
    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.eyeHeight = eyeHeight(Pose.STANDING, dimensions);
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0, 0, 0);
    }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);
        private final boolean destroy;
        RemovalReason(boolean destroy) { this.destroy = destroy; }
        public boolean m_146965_() { return destroy; }
    }

    protected void m_8097_() {}
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}
    public void m_7350_(EntityDataAccessor<?> data) {}
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    public void m_8119_() {
        f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
        f_19797_++;
        if (f_19802_ > 0) f_19802_--;
    }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    @Nullable public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    public RandomSource m_217043_() { return random; }
    public DamageSources m_269291_() { return DAMAGE_SOURCES; }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public String m_20149_() { return uuid.toString(); }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public CompoundTag getPersistentData() { return persistentData; }
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }

    /**
     * Ignores side and, unlike Forge, which asks providers attached by AttachCapabilitiesEvent,
     * creates one instance per capability on first request and keeps it, caching a null result as
     * empty.
     */
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        LazyOptional<?> found = capabilities.computeIfAbsent(cap, c -> {
            Object made = c.jjkf3$create();
            return made == null ? LazyOptional.empty() : LazyOptional.of(() -> made);
        });
        @SuppressWarnings("unchecked") LazyOptional<T> typed = (LazyOptional<T>) found;
        return typed;
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return getCapability(cap, null); }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public ChunkPos m_146902_() { return new ChunkPos((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4); }
    public Vec3 m_20318_(float partial) {
        return new Vec3(f_19854_ + (x - f_19854_) * partial, f_19855_ + (y - f_19855_) * partial, f_19856_ + (z - f_19856_) * partial);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        this.bb = m_142242_();
    }

    public void m_6027_(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        m_146922_(yRot); m_146926_(xRot);
        f_19859_ = this.yRot; f_19860_ = this.xRot;
        m_6034_(x, y, z);
    }

    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    /**
     * Clamps on every call; the game's setter keeps any finite value and leaves clamping to
     * callers such as moveTo.
     */
    public void m_146926_(float xRot) { this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)) ; }
    public float m_5675_(float partial) { return partial == 1.0F ? yRot : f_19859_ + (yRot - f_19859_) * partial; }
    public float m_6080_() { return 0.0F; }
    public void m_5616_(float yHeadRot) {}

    /**
     * Angles are not wrapped to -180..180 as in the game, so the yaw can range from -270 to 90
     * degrees.
     */
    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        double fromY = anchor == EntityAnchorArgument.Anchor.EYES ? m_20188_() : y;
        double dx = target.f_82479_ - x, dy = target.f_82480_ - fromY, dz = target.f_82481_ - z;
        m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        m_146922_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        m_5616_(yRot);
        f_19860_ = xRot;
        f_19859_ = yRot;
    }
    public void m_5618_(float yBodyRot) {}

    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 motion) { this.motion = motion; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    /**
     * Much simpler than the game: each blocked axis is dropped whole instead of moving up to the
     * surface, there is no step-up, and onGround only reflects stopped downward motion.
     */
    public void m_6478_(MoverType type, Vec3 delta) {
        if (f_19794_ || level == null) {
            m_6034_(x + delta.f_82479_, y + delta.f_82480_, z + delta.f_82481_);
            return;
        }
        double dy = delta.f_82480_;
        if (dy != 0 && !level.m_45756_(this, bb.m_82386_(0, dy, 0))) dy = 0;
        onGround = delta.f_82480_ < 0 && dy == 0;
        double dx = delta.f_82479_, dz = delta.f_82481_;
        AABB moved = bb.m_82386_(0, dy, 0);
        if (dx != 0 && !level.m_45756_(this, moved.m_82386_(dx, 0, 0))) dx = 0;
        if (dz != 0 && !level.m_45756_(this, moved.m_82386_(dx, 0, dz))) dz = 0;
        f_19862_ = dx != delta.f_82479_ || dz != delta.f_82481_;
        m_6034_(x + dx, y + dy, z + dz);
    }

    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }

    public AABB m_20191_() { return bb; }
    public void setBoundingBox(AABB bb) { this.bb = bb; }
    protected AABB m_142242_() { return dimensions.m_20393_(new Vec3(x, y, z)); }
    public EntityDimensions m_6972_(Pose pose) { return type.getDimensions(); }
    /** The size for the pose, which EntityEvent.Size listeners may change along with the eye height. */
    public void m_6210_() {
        Pose pose = m_20089_();
        EntityDimensions size = m_6972_(pose);
        EntityEvent.Size event = new EntityEvent.Size(this, pose, size, eyeHeight(pose, size));
        MinecraftForge.EVENT_BUS.post(event);
        dimensions = event.getNewSize();
        eyeHeight = event.getNewEyeHeight();
        bb = m_142242_();
    }
    protected float eyeHeight(Pose pose, EntityDimensions size) { return size.f_20378_ * 0.85F; }
    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }
    public float m_20192_() { return eyeHeight; }
    public double m_20188_() { return y + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public boolean m_6000_(double x, double y, double z) { return true; }

    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose pose) {
        if (this.pose == pose) return;
        this.pose = pose;
        m_6210_();
    }
    public boolean m_217003_(Pose pose) { return m_20089_() == pose; }
    public boolean m_6047_() { return pose == Pose.CROUCHING; }

    public Vec3 m_20154_() { return m_20252_(1.0F); }
    /**
     * Ignores partial and uses the current angles, where the game interpolates from the previous
     * rotation.
     */
    public Vec3 m_20252_(float partial) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double h = Math.cos(yaw), s = Math.sin(yaw), c = Math.cos(pitch), k = Math.sin(pitch);
        return new Vec3(s * c, -k, h * c);
    }

    public float m_20270_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }
    public double m_20238_(Vec3 pos) { return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_6084_() { return !m_213877_(); }
    public boolean m_213877_() { return removalReason != null; }
    @Nullable public RemovalReason m_146911_() { return removalReason; }
    /**
     * Only records the first reason; the game also dismounts the entity and its passengers and
     * notifies the level.
     */
    public void remove(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void m_146870_() { remove(RemovalReason.DISCARDED); }
    public void m_6074_() { remove(RemovalReason.KILLED); }

    public Component m_7755_() { return customName != null ? customName : getTypeName(); }
    protected Component getTypeName() { return Component.m_237115_(type.getDescriptionId()); }
    public Component m_5446_() { return m_7755_(); }
    @Nullable public Component m_7770_() { return customName; }
    public boolean m_8077_() { return customName != null; }
    public void m_6593_(@Nullable Component name) { customName = name; }
    public void m_20340_(boolean visible) { customNameVisible = visible; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void m_213846_(Component message) {}
    public void m_5496_(SoundEvent sound, float volume, float pitch) {}

    public boolean m_20147_() { return invulnerable; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    /**
     * No fire branch: the game also makes a fire-immune entity immune to fire damage.
     */
    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_)
                && !(source.m_7639_() instanceof Player player && player.m_7500_());
    }
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6673_(source)) f_19864_ = true;
        return false;
    }
    public boolean isSilent() { return silent; }
    public void m_20225_(boolean silent) { this.silent = silent; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean invisible) { this.invisible = invisible; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    public boolean m_5833_() { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_6097_() { return false; }
    public void m_20095_() {}
    public boolean m_20310_(int level) { return false; }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public SlotAccess m_141942_(int slot) { return SlotAccess.NULL; }

    @Nullable public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    /**
     * Ignores force and does not check whether the vehicle accepts passengers or add itself to
     * them, unlike the game.
     */
    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this || vehicle == null || mountCancelled(vehicle, true)) return false;
        this.vehicle = vehicle;
        return true;
    }
    public void m_8127_() { if (vehicle != null && !mountCancelled(vehicle, false)) vehicle = null; }
    private boolean mountCancelled(Entity vehicle, boolean mounting) {
        return MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, mounting));
    }

    @Nullable public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level == null || level.m_5776_()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.m_32060_();
        if (capturedDrops != null) capturedDrops.add(item); else level.m_7967_(item);
        return item;
    }

    /**
     * Posts no EntityTravelToDimensionEvent, which Forge checks first and which can cancel the
     * move.
     */
    @Nullable public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        if (!(level instanceof ServerLevel current) || m_213877_()) return null;
        // Where it arrives: the teleporter's answer, by default where it stands.
        PortalInfo info = teleporter.getPortalInfo(this, destination, dest -> new PortalInfo(m_20182_(), motion, yRot, xRot));
        if (info == null) return null;
        return teleporter.placeEntity(this, current, destination, yRot, portal -> {
            Entity moved = this;
            if (this instanceof Player) {
                current.jjkf3$leave(this);
                level = destination;
            } else {
                moved = type.m_20615_(destination);
                if (moved == null) return null;
                moved.m_20258_(m_20240_(new CompoundTag()));
                remove(RemovalReason.CHANGED_DIMENSION);
            }
            moved.m_7678_(info.pos.f_82479_, info.pos.f_82480_, info.pos.f_82481_, info.yRot, info.xRot);
            moved.m_20256_(info.speed);
            destination.m_7967_(moved);
            return moved;
        });
    }

    public boolean m_20223_(CompoundTag tag) {
        if (m_213877_() || type.id == null) return false;
        tag.m_128359_("id", type.id);
        m_20240_(tag);
        return true;
    }

    /**
     * Layout differs from the game's: separate doubles instead of Pos and Motion lists, two floats
     * instead of a Rotation list, the name as plain text rather than JSON, and tags as a compound
     * of flags rather than a string list.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128347_("PosX", x); tag.m_128347_("PosY", y); tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", motion.f_82479_); tag.m_128347_("MotionY", motion.f_82480_); tag.m_128347_("MotionZ", motion.f_82481_);
        tag.m_128350_("YRot", yRot); tag.m_128350_("XRot", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("Silent", silent);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Invisible", invisible);
        tag.m_128362_("UUID", uuid);
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        tag.m_128379_("CustomNameVisible", customNameVisible);
        CompoundTag tagged = new CompoundTag();
        tags.forEach(t -> tagged.m_128379_(t, true));
        tag.m_128365_("Tags", tagged);
        tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"), tag.m_128457_("YRot"), tag.m_128457_("XRot"));
        motion = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        f_19789_ = tag.m_128457_("FallDistance");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        silent = tag.m_128471_("Silent");
        noGravity = tag.m_128471_("NoGravity");
        invisible = tag.m_128471_("Invisible");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        customNameVisible = tag.m_128471_("CustomNameVisible");
        if (tag.m_128441_("Tags")) {
            tags.clear();
            tags.addAll(tag.m_128469_("Tags").m_128431_());
        }
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
