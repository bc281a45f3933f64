// Stand-in for Minecraft: net.minecraft.world.entity.player.Player, with only the members the mod calls.
package net.minecraft.world.entity.player;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36078_, f_36079_;
    public float f_36080_;
    @Nullable private Pose forcedPose;
    /** The name shown for the player, as NameFormat made it; worked out on first use and on each refresh. */
    @Nullable private Component displayname;

    public Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        m_20084_(profile.getId() != null ? profile.getId()
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + profile.getName()).getBytes(StandardCharsets.UTF_8)));
        f_36095_ = new InventoryMenu(inventory, level == null || !level.m_5776_(), this);
        f_36096_ = f_36095_;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1);
    }

    @Override
    protected AttributeSupplier defaultAttributes() { return createAttributes().m_22265_(); }

    public static class ItemCooldowns {
        private final Map<Item, Integer> until = new HashMap<>();
        private int tick;

        public void m_41524_(Item item, int ticks) { until.put(item, tick + ticks); }
        public boolean isOnCooldown(Item item) { return until.getOrDefault(item, 0) > tick; }
        public void removeCooldown(Item item) { until.remove(item); }

        public void tick() {
            tick++;
            until.values().removeIf(end -> end <= tick);
        }
    }

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public FoodData m_36324_() { return foodData; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    /**
     * Fixed false here, while in Minecraft these two are abstract on Player and follow the
     * player's game mode.
     */
    public boolean m_7500_() { return false; }
    @Override
    public boolean m_5833_() { return false; }
    public boolean m_7578_() { return false; }
    public void refreshDisplayName() {
        PlayerEvent.NameFormat event = new PlayerEvent.NameFormat(this, m_7755_());
        MinecraftForge.EVENT_BUS.post(event);
        displayname = event.getDisplayname();
    }
    public void m_6885_() {}
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    @Override
    public void m_213846_(Component message) { System.out.println(message.getString()); }

    public void m_5661_(Component message, boolean actionBar) {
        System.out.println(actionBar ? "[action bar] " + message.getString() : message.getString());
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(profile.getName()); }

    @Override
    public Component m_5446_() {
        if (displayname == null) refreshDisplayName();
        return displayname;
    }

    /**
     * Minecraft's player is also immune to drowning, fall, fire and freezing damage when the
     * matching game rules turn those off.
     */
    @Override
    public boolean m_6673_(DamageSource source) { return super.m_6673_(source) || abilities.f_35934_; }

    public void setForcedPose(@Nullable Pose pose) {
        Pose was = m_20089_();
        forcedPose = pose;
        if (m_20089_() != was) m_6210_();
    }
    @Nullable public Pose getForcedPose() { return forcedPose; }

    @Override
    public Pose m_20089_() { return forcedPose != null ? forcedPose : super.m_20089_(); }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return switch (pose) {
            case CROUCHING -> EntityDimensions.m_20395_(0.6F, 1.5F);
            case SLEEPING, DYING -> EntityDimensions.m_20398_(0.2F, 0.2F);
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> EntityDimensions.m_20395_(0.6F, 0.6F);
            default -> EntityDimensions.m_20395_(0.6F, 1.8F);
        };
    }

    @Override
    protected float eyeHeight(Pose pose, EntityDimensions size) {
        return switch (pose) {
            case CROUCHING -> 1.27F;
            case SLEEPING, DYING -> 0.2F;
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.4F;
            default -> 1.62F;
        };
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) { return m_7197_(stack, false, includeThrower); }

    @Nullable
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrower) {
        if (stack.m_41619_() || m_9236_() == null) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        // Gives a ten-tick pickup delay, while Minecraft's player drop sets forty ticks; a forward
        // drop here also gets no random spread.
        item.m_32060_();
        if (includeThrower) item.setThrower(m_20148_());
        if (dropAround) {
            double angle = m_217043_().m_188500_() * Math.PI * 2;
            double speed = m_217043_().m_188501_() * 0.5;
            item.m_20334_(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            item.m_20256_(m_20154_().m_82490_(0.3));
        }
        if (capturedDrops != null) capturedDrops.add(item);
        else if (!m_9236_().m_5776_()) m_9236_().m_7967_(item);
        return item;
    }

    @Override
    protected int experienceReward() {
        return m_9236_().m_46469_().m_46207_(GameRules.f_46133_) || m_5833_() ? 0 : Math.min(100, f_36078_ * 7);
    }

    @Override
    protected void dropEquipment() {
        if (m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) return;
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (net.minecraft.world.item.enchantment.EnchantmentHelper.hasVanishingCurse(inventory.m_8020_(i))) inventory.m_6836_(i, ItemStack.f_41583_);
        }
        inventory.dropAll();
    }

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        // FoodData is never ticked here, unlike in Minecraft's player tick, so hunger and
        // exhaustion never change by themselves.
        cooldowns.tick();
        if (!m_9236_().m_5776_()) {
            // Sneaking gets a rider off his mount; a living player picks up the items he touches.
            if (m_6144_() && m_20159_()) {
                m_8127_();
                m_20260_(false);
            }
            if (m_6084_() && !m_5833_())
                for (ItemEntity item : m_9236_().m_45976_(ItemEntity.class, m_20191_().m_82377_(1.0, 0.5, 1.0))) item.playerTouch(this);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128350_("XpP", f_36080_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36080_ = tag.m_128457_("XpP");
    }
}
