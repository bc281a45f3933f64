// Stand-in for Minecraft: net.minecraft.world.entity.Mob, with only the members the mod calls.
package net.minecraft.world.entity;

import fr.miribex.jjkf3.mixin.minecraft.MobDropChanceInvoker;
import fr.miribex.jjkf3.mixin.minecraft.MobTargetAccessor;
import java.util.EnumMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Mob adds a target, goal selectors, navigation, drop chances and a home restriction to
 * LivingEntity; m_8107_ ticks the target and goal selectors and navigation on the server unless AI
 * is off or the mob is dead.
 */
public class Mob extends LivingEntity implements MobTargetAccessor, MobDropChanceInvoker {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation;
    private final LookControl lookControl;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean persistenceRequired, noAi, canPickUpLoot;
    private BlockPos restrictCenter = BlockPos.m_274561_(0, 0, 0);
    private float restrictRadius = -1.0F;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        navigation = new PathNavigation(this, level);
        lookControl = new LookControl(this);
        for (EquipmentSlot slot : EquipmentSlot.values()) dropChances.put(slot, 0.085F);
        if (level != null && !level.m_5776_()) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.createLivingAttributes().m_22268_(Attributes.f_22277_, 16.0);
    }

    @Override
    protected AttributeSupplier defaultAttributes() { return m_21552_().m_22265_(); }

    protected void m_8099_() {}
    protected void m_8024_() {}

    @Nullable public LivingEntity m_5448_() { return target; }
    /** The new target, as LivingChangeTargetEvent leaves it; a cancelled change keeps the old one. */
    public void m_6710_(@Nullable LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target);
        if (!MinecraftForge.EVENT_BUS.post(event)) this.target = event.getNewTarget();
    }
    @Override
    public void jjkf3$setTargetQuietly(LivingEntity target) { this.target = target; }

    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return lookControl; }

    public void m_21530_() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public void m_21553_(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }
    public boolean canPickUpLoot() { return canPickUpLoot; }
    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    protected float getEquipmentDropChance(EquipmentSlot slot) { return dropChances.get(slot); }
    @Override
    public float jjkf3$dropChance(EquipmentSlot slot) { return getEquipmentDropChance(slot); }

    public void m_21446_(BlockPos center, int radius) {
        restrictCenter = center;
        restrictRadius = radius;
    }
    public BlockPos restrictCenter() { return restrictCenter; }
    public float restrictRadius() { return restrictRadius; }
    public boolean isWithinRestriction() {
        if (restrictRadius == -1.0F) return true;
        double dx = m_20185_() - restrictCenter.m_123341_() - 0.5, dy = m_20186_() - restrictCenter.m_123342_(), dz = m_20189_() - restrictCenter.m_123343_() - 0.5;
        return dx * dx + dy * dy + dz * dz < restrictRadius * restrictRadius;
    }

    /**
     * Returns data unchanged, without the random follow-range bonus and left-handedness Minecraft
     * sets at spawn.
     */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        return data;
    }

    public boolean m_6785_(double distanceSqr) { return true; }
    protected boolean m_6125_() { return false; }
    @Nullable protected SoundEvent m_7515_() { return null; }
    public int m_8100_() { return 80; }
    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return m_6084_() ? m_6071_(player, hand) : InteractionResult.PASS;
    }

    /**
     * maxYaw and maxPitch are ignored: the rotation jumps straight at the entity's eyes, while
     * Minecraft turns at most by those steps.
     */
    public void m_21391_(Entity entity, float maxYaw, float maxPitch) {
        double dx = entity.m_20185_() - m_20185_(), dz = entity.m_20189_() - m_20189_();
        double dy = entity.m_20188_() - m_20188_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        m_146922_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        m_146926_((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
    }

    @Override
    public boolean m_7327_(Entity target) {
        var info = jjkf3host.Mixins.<Boolean>head(Mob.class, this, "doHurtTarget", target);
        if (info.isCancelled()) return info.getReturnValue();
        super.m_7327_(target);
        // Only the attack damage attribute is dealt, with none of the knockback, fire or
        // enchantment bonus that Minecraft adds.
        return target.m_6469_(m_269291_().m_269333_(this), (float) attributeValue(Attributes.f_22281_));
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = getEquipmentDropChance(slot);
            // Looting, the curse of vanishing and the durability loss of dropped gear are ignored
            // here, unlike Minecraft.
            if (!stack.m_41619_() && (chance > 1.0F || recentlyHit && m_217043_().m_188501_() < chance)) {
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_9236_() == null || m_9236_().m_5776_() || noAi || !m_6084_()) return;
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
        m_8024_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("NoAI", noAi);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        noAi = tag.m_128471_("NoAI");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        canPickUpLoot = tag.m_128471_("CanPickUpLoot");
    }
}
