// Stand-in for Minecraft: net.minecraft.world.entity.item.ItemEntity, with only the members the mod calls.
package net.minecraft.world.entity.item;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemExpireEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.Event;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay, age, lifespan = 6000;
    @Nullable private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        this.item = item;
    }

    public ItemStack m_32055_() { return item; }
    public void setItem(ItemStack item) { this.item = item; }
    public void m_32060_() { pickupDelay = 10; }
    public int pickupDelay() { return pickupDelay; }
    public void setThrower(@Nullable UUID thrower) { this.thrower = thrower; }
    @Nullable public UUID thrower() { return thrower; }
    public int age() { return age; }

    /**
     * Only counts down the pickup delay and ages the item, while Minecraft's item tick also
     * applies gravity, moves the item and merges it with nearby stacks.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0) pickupDelay--;
        if (item.m_41619_()) m_146870_();
        else if (++age >= lifespan) {
            // At the end of its life the item despawns, unless ItemExpireEvent is cancelled, which gives it more time.
            ItemExpireEvent expire = new ItemExpireEvent(this, 6000);
            if (MinecraftForge.EVENT_BUS.post(expire)) lifespan += expire.getExtraLife();
            else m_146870_();
        }
    }

    /** A player touching the item takes what fits in his inventory, unless EntityItemPickupEvent is cancelled. */
    public void playerTouch(Player player) {
        if (m_9236_().m_5776_() || pickupDelay > 0 || m_213877_()) return;
        EntityItemPickupEvent event = new EntityItemPickupEvent(player, this);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        if (event.getResult() != Event.Result.ALLOW) player.m_150109_().m_36054_(item);
        if (item.m_41619_()) m_146870_();
    }

    /**
     * Writes neither health nor lifespan, which Minecraft and Forge also save for dropped items.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        thrower = tag.m_128403_("Thrower") ? tag.m_128342_("Thrower") : null;
        item = tag.m_128441_("Item") ? ItemStack.m_41712_(tag.m_128469_("Item")) : ItemStack.f_41583_;
    }
}
