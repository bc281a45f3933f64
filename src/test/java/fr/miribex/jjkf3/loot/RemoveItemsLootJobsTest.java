/*
 * Checks the jjkf3:remove_items global loot modifier, decoded from plain maps through its
 * registered codec. Without a feature it always strips the listed items. With a feature it strips
 * them only while that gamerule is on. A feature naming an unknown rule fails to decode.
 */
package fr.miribex.jjkf3.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import fr.miribex.jjkf3.Host;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Map;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class RemoveItemsLootJobsTest {
    private final Launcher host = Host.server();

    @SuppressWarnings("unchecked")
    private DataResult<IGlobalLootModifier> read(Map<String, Object> json) {
        Codec<IGlobalLootModifier> codec = (Codec<IGlobalLootModifier>) ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS
                .getValue(new ResourceLocation("jjkf3", "remove_items"));
        return codec.parse(json);
    }

    /**
     * Applies the modifier to a two-item loot list (a Sukuna finger and a black rope) and returns
     * what remains: 1 means the finger was removed, 2 means the loot was left alone.
     */
    private int left(IGlobalLootModifier modifier) {
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        loot.add(new ItemStack(JujutsucraftModItems.SUKUNA_FINGER.get()));
        loot.add(new ItemStack(JujutsucraftModItems.BLACK_ROPE.get()));
        return modifier.apply(loot, new LootContext(host.level)).size();
    }

    @Test
    void removesTheNamedItemsOnlyWhileItsFeatureIsOn() {
        IGlobalLootModifier always = read(Map.of("conditions", List.of(), "items", List.of("jujutsucraft:sukuna_finger"))).getOrThrow();
        assertEquals(1, left(always));

        IGlobalLootModifier gated = read(Map.of("conditions", List.of(), "feature", "jjkfLegalFingers",
                "items", List.of("jujutsucraft:sukuna_finger"))).getOrThrow();
        host.input("/gamerule jjkfLegalFingers false");
        // With the feature rule off, both items stay.
        assertEquals(2, left(gated));
        host.input("/gamerule jjkfLegalFingers true");
        assertEquals(1, left(gated));
        // Leaves the rule off, the state the gated checks started from.
        host.input("/gamerule jjkfLegalFingers false");

        // An unknown rule name makes decoding produce no result rather than a modifier.
        assertTrue(read(Map.of("conditions", List.of(), "feature", "jjkfNoSuchRule", "items", List.of())).result().isEmpty());
    }
}
