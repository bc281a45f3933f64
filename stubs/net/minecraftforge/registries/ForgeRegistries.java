// Stand-in for Forge: net.minecraftforge.registries.ForgeRegistries, with only the members the mod calls.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = make("block");
    public static final IForgeRegistry<Item> ITEMS = make("item");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = make("mob_effect");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make("sound_event");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = make("entity_type");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = make("menu");

    /**
     * Each field gets its own empty in-memory registry, not backed by the vanilla registry Forge
     * wraps, so it holds only what is registered through it.
     */
    private static <V> IForgeRegistry<V> make(String name) {
        return new ForgeRegistry<>(new ResourceLocation("minecraft", name));
    }

    public static final class Keys {
        // Stands for the registry key: DeferredRegister.create takes the registry itself.
        public static final IForgeRegistry<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                new ForgeRegistry<>(new ResourceLocation("forge", "global_loot_modifier_serializers"));
    }
}
