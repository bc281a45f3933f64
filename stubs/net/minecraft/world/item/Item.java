// Stand-in for Minecraft: net.minecraft.world.item.Item, with only the members the mod calls.
package net.minecraft.world.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    @Nullable
    private final FoodProperties food;
    @Nullable
    private final ResourceLocation vanillaId;

    public Item(Properties properties) {
        this(properties, null);
    }

    Item(String vanillaName) {
        this(new Properties(), ResourceLocation.fromNamespaceAndPath("minecraft", vanillaName));
    }

    private Item(Properties properties, @Nullable ResourceLocation vanillaId) {
        maxStackSize = properties.maxStackSize;
        food = properties.food;
        this.vanillaId = vanillaId;
    }

    @Nullable
    static ResourceLocation idOf(Item item) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        return id != null ? id : item.vanillaId;
    }

    @Nullable
    static Item byId(ResourceLocation id) {
        for (Item item : Items.VANILLA) if (id.equals(item.vanillaId)) return item;
        return ForgeRegistries.ITEMS.getValue(id);
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public Component m_7626_(ItemStack stack) {
        ResourceLocation id = idOf(this);
        return Component.m_237115_(id == null ? "item.minecraft.air" : "item." + id.m_135827_() + "." + id.m_135815_());
    }

    /**
     * Always false here; Minecraft's item glints when the stack is enchanted.
     */
    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Food use starts without checking hunger, unlike Minecraft, which fails when the player
        // cannot eat.
        if (food != null) {
            // Food is eaten: used for its use duration, then finished.
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(player.m_21120_(hand));
        }
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /**
     * Thirty-two ticks for all food; Minecraft gives fast food sixteen.
     */
    public int m_8105_(ItemStack stack) {
        return food != null ? 32 : 0;
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) {
        // Only shrinks the stack, even in creative; Minecraft's also feeds the user.
        if (food != null) stack.m_41774_(1);
        return stack;
    }

    @Override
    public String toString() {
        ResourceLocation id = idOf(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    public static class Properties {
        private int maxStackSize = 64;
        private FoodProperties food;

        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties m_41489_(FoodProperties food) {
            this.food = food;
            return this;
        }

        /**
         * Rarity is ignored here, unlike Minecraft.
         */
        public Properties m_41497_(Rarity rarity) {
            return this;
        }

        /**
         * Fire resistance is not kept, unlike Minecraft.
         */
        public Properties m_41486_() {
            return this;
        }
    }
}
