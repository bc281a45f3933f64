package fr.miribex.jjkf3.veil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * A deployed veil: a sphere around {@link #center()} with an {@link #entry() entry test}, an {@link #exit() exit
 * test} and a list of {@link #barred() barred names} who may never enter.
 */
public final class Veil {
    /**
     * How the veil is drawn.
     */
    public enum Visibility {
        VISIBLE,
        TRANSPARENT,
        INVISIBLE
    }

    private final UUID id;
    private final Vec3 center;
    private final double radius;
    private final UUID owner;
    /**
     * The caster's friend number, {@code 0} when he has none.
     */
    private final double ownerTeam;
    /**
     * The anchor block when anchored, {@code null} for a veil sustained by its owner's cursed energy.
     */
    @Nullable
    private final BlockPos support;
    private final VeilRule entry;
    private final VeilRule exit;
    /**
     * Names; an entity whose name contains any of them, ignoring case, may never enter.
     */
    private final List<String> barred;
    private final Visibility visibility;
    private final long createdAt;
    /**
     * Structural integrity, worn down by blasts near the wall; the veil shatters at zero.
     */
    private float health;

    public Veil(UUID id, Vec3 center, double radius, UUID owner, double ownerTeam, @Nullable BlockPos support,
                VeilRule entry, VeilRule exit, List<String> barred, Visibility visibility, long createdAt, float health) {
        this.id = id;
        this.center = center;
        this.radius = radius;
        this.owner = owner;
        this.ownerTeam = ownerTeam;
        this.support = support;
        this.entry = entry;
        this.exit = exit;
        // The list is copied, so later changes to the caller's list do not reach the veil, and the
        // stored list cannot be modified.
        this.barred = List.copyOf(barred);
        this.visibility = visibility;
        this.createdAt = createdAt;
        this.health = health;
    }

    public UUID id() {
        return id;
    }

    public Vec3 center() {
        return center;
    }

    public double radius() {
        return radius;
    }

    public UUID owner() {
        return owner;
    }

    /**
     * The anchor block, or {@code null} when not anchored.
     */
    @Nullable
    public BlockPos support() {
        return support;
    }

    public VeilRule entry() {
        return entry;
    }

    public VeilRule exit() {
        return exit;
    }

    public List<String> barred() {
        return barred;
    }

    public Visibility visibility() {
        return visibility;
    }

    public long createdAt() {
        return createdAt;
    }

    public float health() {
        return health;
    }

    void damage(float amount) {
        // Health never goes below zero, so callers test for shattering with health() <= 0.
        health = Math.max(health - amount, 0.0F);
    }

    /**
     * How many conditions the veil carries: one per restricting test plus one per barred name. Each condition adds to
     * the upkeep cost.
     */
    public int conditions() {
        // Matches Spec.conditionCount(), so a standing veil's upkeep equals the cost quoted for
        // its spec.
        return (entry.restricts() ? 1 : 0) + (exit.restricts() ? 1 : 0) + barred.size();
    }

    public boolean contains(Vec3 point) {
        // This compares squared distance with radius squared, which avoids a square root; a point
        // exactly on the wall counts as outside.
        return point.m_82557_(center) < radius * radius;
    }

    boolean isOwnedBy(LivingEntity entity) {
        return entity.m_20148_().equals(owner);
    }

    /**
     * Whether {@code entity} shares the owner's non-zero friend number.
     */
    boolean ownerAlly(LivingEntity entity) {
        // A zero friend number means no team, so two teamless entities are never allies.
        return ownerTeam != 0 && ownerTeam == entity.getPersistentData().m_128459_("friend_num");
    }

    /**
     * Whether {@code entity} may pass through the wall. The owner always may.
     */
    public boolean lets(LivingEntity entity, boolean entering) {
        // The owner and entities passing freely are let through before any barred-name or rule
        // check.
        if (isOwnedBy(entity) || Veils.passesFreely(entity)) {
            return true;
        }
        // Barred names only stop entry; a barred entity already inside may leave if the exit test
        // allows it.
        if (entering && isBarred(entity)) {
            return false;
        }
        return (entering ? entry : exit).allows(entity, this);
    }

    /**
     * Barred entities are matched by display name.
     */
    private boolean isBarred(LivingEntity entity) {
        // Matching is by substring in lower case: a barred "zombie" also stops "Zombie Villager".
        // An empty barred name matches every entity.
        String name = entity.m_7755_().getString().toLowerCase(Locale.ROOT);
        return barred.stream().anyMatch(candidate -> name.contains(candidate.toLowerCase(Locale.ROOT)));
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128347_("X", center.f_82479_);
        tag.m_128347_("Y", center.f_82480_);
        tag.m_128347_("Z", center.f_82481_);
        tag.m_128347_("Radius", radius);
        tag.m_128362_("Owner", owner);
        tag.m_128347_("OwnerTeam", ownerTeam);
        // The tag is only written when anchored, and load() reads a missing "Support" back as
        // null.
        if (support != null) {
            tag.m_128365_("Support", NbtUtils.m_129224_(support));
        }
        // Rules and visibility are saved by enum constant name, so renaming a constant makes
        // existing saves fail to load through valueOf.
        tag.m_128359_("Entry", entry.name());
        tag.m_128359_("Exit", exit.name());
        ListTag names = new ListTag();
        barred.forEach(name -> names.add(StringTag.m_129297_(name)));
        tag.m_128365_("Barred", names);
        tag.m_128359_("Visibility", visibility.name());
        tag.m_128356_("CreatedAt", createdAt);
        tag.m_128350_("Health", health);
        return tag;
    }

    static Veil load(CompoundTag tag) {
        List<String> barred = new ArrayList<>();
        // Entries of any other type are skipped.
        tag.m_128437_("Barred", Tag.TAG_STRING).forEach(name -> barred.add(name.m_7916_()));
        return new Veil(
                tag.m_128342_("Id"),
                new Vec3(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z")),
                tag.m_128459_("Radius"),
                tag.m_128342_("Owner"),
                tag.m_128459_("OwnerTeam"),
                tag.m_128441_("Support") ? NbtUtils.m_129239_(tag.m_128469_("Support")) : null,
                VeilRule.valueOf(tag.m_128461_("Entry")),
                VeilRule.valueOf(tag.m_128461_("Exit")),
                barred,
                Visibility.valueOf(tag.m_128461_("Visibility")),
                tag.m_128454_("CreatedAt"),
                tag.m_128457_("Health"));
    }
}
