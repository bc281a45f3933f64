/*
 * Defines a global loot modifier that deletes generated stacks whose item is on a configured list,
 * optionally gated on a named feature. Data files are decoded through CODEC, which reads the loot
 * conditions, an optional feature name and the item list, then builds the modifier through the
 * private constructor. When loot is rolled, doApply checks the feature against the loot context
 * and filters the loot list in place.
 */
package fr.miribex.jjkf3.loot;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.miribex.jjkf3.config.Feature;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Strips items from loot tables while an optional feature is enabled.
 */
public final class RemoveItemsLootModifier extends LootModifier {
    /** Features are written by their {@link Feature#ruleName()}. */
    private static final Codec<Feature> FEATURE_CODEC = Codec.STRING.comapFlatMap(
            name -> Feature.named(name)
                    .<DataResult<Feature>>map(DataResult::success)
                    .orElseGet(() -> DataResult.error(() -> "Unknown JJKF feature " + name)),
            Feature::ruleName
    );

    /** Built lazily, on first use. */
    public static final Supplier<Codec<RemoveItemsLootModifier>> CODEC = Suppliers.memoize(() -> RecordCodecBuilder
            .create(instance -> codecStart(instance)
                    .and(FEATURE_CODEC.optionalFieldOf("feature").forGetter(modifier -> modifier.feature))
                    .and(ForgeRegistries.ITEMS.getCodec().listOf()
                            .fieldOf("items").forGetter(modifier -> modifier.items))
                    .apply(instance, RemoveItemsLootModifier::new)));

    /** Without a feature, the items are always removed. */
    private final Optional<Feature> feature;
    private final List<Item> items;

    private RemoveItemsLootModifier(LootItemCondition[] conditions, Optional<Feature> feature, List<Item> items) {
        super(conditions);
        this.feature = feature;
        // Stores an immutable copy, so later changes to the decoded list do not reach the
        // modifier; List.copyOf also throws on a null element.
        this.items = List.copyOf(items);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // An absent feature yields true, so the removal always runs. A present one runs it only
        // when isEnabled returns true for context.m_78952_().
        if (feature.map(required -> required.isEnabled(context.m_78952_())).orElse(true)) {
            // Whole stacks are dropped whatever their count. With items [A, B], loot [A, C, A]
            // becomes [C].
            generatedLoot.removeIf(stack -> items.contains(stack.m_41720_()));
        }
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        // Suppliers.memoize builds the codec on the first get and hands back that one instance
        // afterwards.
        return CODEC.get();
    }
}
