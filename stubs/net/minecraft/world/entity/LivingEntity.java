// Stand-in for Minecraft: net.minecraft.world.entity.LivingEntity, with only the members the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Health, absorption, attributes, effects, equipment and item use are kept in plain fields and
 * maps. Damage runs from m_6469_ through actuallyHurt, which posts Forge's attack, hurt and damage
 * events in that order, on to m_6667_ at death. m_8119_ ticks effects, equipment checks, death,
 * item use, movement and swing time. Much of Minecraft's behaviour is cut down here: no armor,
 * sounds, particles, network packets or experience orbs.
 */
public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final CombatTracker combatTracker = new CombatTracker(this);
    private float health, absorption, lastHurt;
    private boolean dead;
    private int deathTime;
    private DamageSource lastDamageSource;
    private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp;
    private boolean swinging;
    private InteractionHand swingingArm;
    public float f_20883_, f_20884_, f_20885_, f_20886_, f_20920_, f_20921_;
    public int f_20916_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        @SuppressWarnings({"unchecked", "rawtypes"})
        EntityType<? extends LivingEntity> living = (EntityType) type;
        AttributeSupplier supplier = DefaultAttributes.m_22301_(living) ? DefaultAttributes.m_22297_(living) : defaultAttributes();
        for (Attribute attribute : supplier.attributes()) attributes.put(attribute, supplier.createInstance(attribute));
        health = m_21233_();
    }

    protected AttributeSupplier defaultAttributes() { return createLivingAttributes().m_22265_(); }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    @Nullable public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public double attributeValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? 0.0 : instance.m_22135_();
    }

    public float m_21223_() { return health; }
    public float m_21233_() { return (float) attributeValue(Attributes.f_22276_); }
    public void m_21153_(float health) { this.health = health < 0 ? 0 : Math.min(health, m_21233_()); }
    /**
     * Posts no LivingHealEvent, unlike Minecraft under Forge.
     */
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }
    public float m_6103_() { return absorption; }
    public void m_7911_(float amount) { absorption = Math.max(0, amount); }
    public int m_21230_() { return (int) Math.floor(attributeValue(Attributes.f_22284_)); }
    public float m_6134_() { return 1.0F; }
    public float m_6100_() { return 1.0F; }
    public boolean m_21224_() { return health <= 0; }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0; }
    @Override
    public boolean m_6087_() { return !m_213877_(); }
    @Override
    public boolean m_6094_() { return m_6084_() && !m_5833_(); }
    protected void m_6138_() {}

    public CombatTracker m_21231_() { return combatTracker; }
    @Nullable public DamageSource m_21225_() { return lastDamageSource; }
    @Nullable public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }
    @Nullable public LivingEntity m_21214_() { return lastHurtMob; }
    public int m_21215_() { return lastHurtMobTimestamp; }

    public void setLastHurtByMob(@Nullable LivingEntity attacker) {
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = f_19797_;
    }

    public void setLastHurtMob(Entity target) {
        if (target instanceof LivingEntity living) {
            lastHurtMob = living;
            lastHurtMobTimestamp = f_19797_;
        }
    }

    public boolean m_6779_(LivingEntity target) {
        return target != this && target.m_6084_() && !(target instanceof Player player && (player.m_5833_() || player.m_7500_()));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_() == null || m_9236_().m_5776_() || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        float dealt = amount;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            f_19802_ = 20;
        }
        lastHurt = amount;
        lastDamageSource = source;
        if (source.m_7639_() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            attacker.setLastHurtMob(this);
        }
        actuallyHurt(source, dealt);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0) return;
        amount = hurt.getAmount();
        // Armor, enchantment and resistance reductions that Minecraft applies before absorption
        // are skipped here, so only absorption lowers the damage.
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        amount -= absorbed;
        if (amount <= 0) return;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0) return;
        amount = damage.getAmount();
        combatTracker.m_289194_(source, amount);
        m_21153_(health - amount);
    }

    @Override
    public void m_6074_() { m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE); }

    public void m_6667_(DamageSource source) {
        if (m_213877_() || dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        lastDamageSource = source;
        m_20124_(Pose.DYING);
        if (m_9236_() != null && !m_9236_().m_5776_()) {
            boolean recentlyHit = source.m_7639_() instanceof Player;
            capturedDrops = new ArrayList<>();
            // Looting is always 0 here, while Forge computes a looting level for the killer;
            // recentlyHit is true only when the source's entity is a player, not from a recent-hit
            // timer as in Minecraft.
            m_7472_(source, 0, recentlyHit);
            dropEquipment();
            Collection<ItemEntity> drops = capturedDrops;
            capturedDrops = null;
            if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, recentlyHit))) {
                drops.forEach(m_9236_()::m_7967_);
            }
            // Forge asks about a player's experience even when he has none.
            if (experienceReward() > 0 || this instanceof Player) {
                MinecraftForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, source.m_7639_() instanceof Player player ? player : null, experienceReward()));
            }
        }
    }

    /** A slot whose stack differs from the last tick's posts LivingEquipmentChangeEvent. */
    private void detectEquipmentChanges() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot), was = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            if (!ItemStack.m_41728_(now, was)) {
                lastEquipment.put(slot, now.m_41777_());
                MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, was, now));
            }
        }
    }

    /** The experience a death drops; the stand-in has no experience orbs, so only LivingExperienceDropEvent sees it. */
    protected int experienceReward() { return 0; }

    public boolean isDeadFlag() { return dead; }
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {}
    protected void dropEquipment() {}

    protected void tickDeath() {
        if (++deathTime >= 20 && !(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    /**
     * Posts no LivingKnockBackEvent, unlike Forge.
     */
    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0 - attributeValue(Attributes.f_22278_);
        double length = Math.sqrt(x * x + z * z);
        if (strength <= 0 || length < 1.0E-7) return;
        Vec3 v = m_20184_();
        double dx = x / length * strength, dz = z / length * strength;
        m_20334_(v.f_82479_ / 2 - dx, m_20096_() ? Math.min(0.4, v.f_82480_ / 2 + strength) : v.f_82480_, v.f_82481_ / 2 - dz);
        f_19864_ = true;
    }

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    @Nullable public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }
    public Map<MobEffect, MobEffectInstance> m_21221_() { return activeEffects; }

    public boolean m_7292_(MobEffectInstance instance) {
        net.minecraftforge.event.entity.living.MobEffectEvent.Applicable applicable = new net.minecraftforge.event.entity.living.MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(applicable);
        if (applicable.getResult() == net.minecraftforge.eventbus.api.Event.Result.DENY) return false;
        MobEffectInstance existing = activeEffects.get(instance.m_19544_());
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.MobEffectEvent.Added(this, existing, instance, null));
        if (existing == null) {
            activeEffects.put(instance.m_19544_(), instance);
            instance.m_19544_().addAttributeModifiers(this, instance.m_19564_());
            return true;
        }
        int amplifier = existing.m_19564_();
        boolean changed = existing.update(instance);
        if (changed && amplifier != existing.m_19564_()) {
            existing.m_19544_().removeAttributeModifiers(this);
            existing.m_19544_().addAttributeModifiers(this, existing.m_19564_());
        }
        return changed;
    }

    public boolean m_21195_(MobEffect effect) {
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.MobEffectEvent.Remove(this, effect, activeEffects.get(effect)))) return false;
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) effect.removeAttributeModifiers(this);
        return removed != null;
    }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) m_21195_(effect);
        return any;
    }

    protected void tickEffects() {
        jjkf3host.Mixins.cancelled(LivingEntity.class, this, "tickEffects");
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(instance.m_19544_()) != instance) continue;
            if (instance.tick(this)) continue;
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.MobEffectEvent.Expired(this, instance));
            if (activeEffects.remove(instance.m_19544_()) != null) instance.m_19544_().removeAttributeModifiers(this);
        }
        jjkf3host.Mixins.returned(LivingEntity.class, this, "tickEffects", null);
    }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return m_6844_(EquipmentSlot.OFFHAND); }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    /** Eating: the item being used and the ticks left until it is finished (see m_8119_). */
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        // Unlike Minecraft, an empty hand or an item already in use does not stop the start here.
        LivingEntityUseItemEvent.Start start = new LivingEntityUseItemEvent.Start(this, stack, stack.m_41720_().m_8105_(stack));
        if (MinecraftForge.EVENT_BUS.post(start)) return;
        useItem = stack;
        useItemRemaining = start.getDuration();
    }

    public boolean m_6117_() { return !useItem.m_41619_(); }
    public ItemStack m_21211_() { return useItem; }
    public void m_5810_() { useItem = ItemStack.f_41583_; }

    /**
     * The broadcast flag is ignored and f_20916_ is not reset, whereas Minecraft restarts the
     * swing timer and, when asked, tells watching clients.
     */
    public void m_21011_(InteractionHand hand, boolean broadcast) {
        swinging = true;
        swingingArm = hand;
    }

    public void m_6674_(InteractionHand hand) { m_21011_(hand, false); }
    public boolean isSwinging() { return swinging; }
    @Nullable public InteractionHand swingingArm() { return swingingArm; }

    public boolean m_7327_(Entity target) {
        setLastHurtMob(target);
        return false;
    }

    /**
     * Only the same level and a 128-block distance are checked; unlike Minecraft, blocks in
     * between do not block the sight.
     */
    public boolean m_142582_(Entity other) { return other.m_9236_() == m_9236_() && m_20280_(other) < 128 * 128; }

    @Override
    public float m_6080_() { return f_20885_; }
    @Override
    public void m_5616_(float yHeadRot) { f_20885_ = yHeadRot; }
    @Override
    public void m_5618_(float yBodyRot) { f_20883_ = yBodyRot; }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        f_20920_ = f_20921_;
        if (m_9236_() != null && !m_9236_().m_5776_()) {
            tickEffects();
            combatTracker.recheckStatus();
            detectEquipmentChanges();
        }
        if (health > m_21233_()) m_21153_(m_21233_());
        if (m_21224_()) tickDeath();
        if (m_6117_() && --useItemRemaining <= 0) {
            ItemStack used = useItem;
            m_5810_();
            // Posts no Forge finish event and discards the stack m_5922_ returns instead of
            // putting it in the hand as Minecraft does.
            used.m_41720_().m_5922_(used, m_9236_(), this);
        }
        m_8107_();
        if (swinging && ++f_20916_ >= 6) {
            swinging = false;
            f_20916_ = 0;
        }
        f_20921_ = swinging ? f_20916_ / 6.0F : 0.0F;
    }

    public void m_8107_() {
        if (this instanceof Player) {
            // A player moves as his client says; he stands on the ground when a block is right under his feet.
            m_6853_(m_9236_() != null && !m_9236_().m_45756_(this, m_20191_().m_82386_(0, -0.05, 0)));
            return;
        }
        // Non-players get a simplified step with no jumping, fluids or block friction: motion
        // under 0.003 on every axis while grounded is skipped, and the ground friction 0.546 is
        // fixed rather than taken from the block below.
        Vec3 motion = m_20184_();
        if (Math.abs(motion.f_82479_) < 0.003 && Math.abs(motion.f_82480_) < 0.003 && Math.abs(motion.f_82481_) < 0.003 && m_20096_()) return;
        m_6478_(MoverType.SELF, motion);
        m_267651_(false);
        double gravity = m_20068_() || m_20096_() ? 0.0 : 0.08;
        double friction = m_20096_() ? 0.546 : 0.91;
        m_20334_(motion.f_82479_ * friction, m_20096_() ? 0.0 : (motion.f_82480_ - gravity) * 0.98, motion.f_82481_ * friction);
    }

    public void m_267651_(boolean includeHeight) {
        double dx = m_20185_() - f_19854_, dy = includeHeight ? m_20186_() - f_19855_ : 0, dz = m_20189_() - f_19856_;
        f_267362_.m_267566_(Math.min((float) Math.sqrt(dx * dx + dy * dy + dz * dz) * 4.0F, 1.0F), 0.4F);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128350_("AbsorptionAmount", absorption);
        CompoundTag bases = new CompoundTag();
        // Only each attribute's base value is saved, keyed by its description id in one compound,
        // where Minecraft saves a list that also holds modifiers.
        attributes.forEach((attribute, instance) -> bases.m_128347_(attribute.getDescriptionId(), instance.m_22115_()));
        tag.m_128365_("Attributes", bases);
        net.minecraft.nbt.ListTag effects = new net.minecraft.nbt.ListTag();
        activeEffects.values().forEach(effect -> {
            CompoundTag saved = new CompoundTag();
            saved.m_128359_("Id", String.valueOf(net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_())));
            saved.m_128344_("Amplifier", (byte) effect.m_19564_());
            saved.m_128405_("Duration", effect.m_19557_());
            effects.add(saved);
        });
        if (!effects.isEmpty()) tag.m_128365_("ActiveEffects", effects);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Attributes")) {
            CompoundTag bases = tag.m_128469_("Attributes");
            attributes.forEach((attribute, instance) -> {
                if (bases.m_128441_(attribute.getDescriptionId())) instance.m_22100_(bases.m_128459_(attribute.getDescriptionId()));
            });
        }
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        absorption = tag.m_128457_("AbsorptionAmount");
    }
}
