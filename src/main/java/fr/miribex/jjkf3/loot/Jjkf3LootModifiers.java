/*
 * Registers the codec of the item-removing loot modifier as remove_items in the jjkf3 namespace,
 * through a deferred register that register attaches to the mod event bus.
 */
package fr.miribex.jjkf3.loot;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/** Forge-registered loot modifiers of JJKF-3. */
public final class Jjkf3LootModifiers {
    private static final DeferredRegister<Codec<? extends IGlobalLootModifier>> SERIALIZERS = DeferredRegister
            .create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "jjkf3");

    static {
        SERIALIZERS.register("remove_items", RemoveItemsLootModifier.CODEC);
    }

    private Jjkf3LootModifiers() {}

    public static void register(IEventBus modBus) {
        // The static block has already run by the time this method executes, so remove_items is
        // included.
        SERIALIZERS.register(modBus);
    }
}
