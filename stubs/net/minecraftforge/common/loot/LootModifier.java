// Stand-in for Forge: net.minecraftforge.common.loot.LootModifier, with only the members the mod calls.
package net.minecraftforge.common.loot;

import java.util.List;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootModifier implements IGlobalLootModifier {
    // This stand-in reads no loot conditions: "conditions" must be absent or empty.
    private static final MapCodec<LootItemCondition[]> CONDITIONS = MapCodec.of(
            map -> {
                Object raw = map.get("conditions");
                return raw == null || raw instanceof List<?> list && list.isEmpty()
                        ? DataResult.success(new LootItemCondition[0])
                        : DataResult.error(() -> "Loot conditions are not supported here: " + raw);
            },
            (conditions, map) -> map.put("conditions", List.of()));

    protected final LootItemCondition[] conditions;

    protected LootModifier(LootItemCondition[] conditionsIn) {
        this.conditions = conditionsIn;
    }

    protected static <T extends LootModifier> RecordCodecBuilder.P1<T, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        return instance.group(RecordCodecBuilder.of(modifier -> modifier.conditions, CONDITIONS));
    }

    /**
     * This stub calls doApply with no condition check, unlike Forge, which returns the loot
     * unchanged when any of its conditions fails.
     */
    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        return doApply(generatedLoot, context);
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
