/*
 * Neutral marker effect that adds no tick logic, stays hidden on the client and lists no curative
 * items, so milk leaves it in place; Jjkf3Effects registers it under more than one name.
 */
package fr.miribex.jjkf3.grade;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

/**
 * An internal marker effect, never shown to the player.
 */
public class HiddenEffect extends MobEffect {
    private static final int COLOR = 6_269_139;

    public HiddenEffect() {
        super(MobEffectCategory.NEUTRAL, COLOR);
    }

    @Override
    public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
        // The client extension is what hides it: both visibility checks return false for every
        // instance, whatever its amplifier or duration.
        consumer.accept(new IClientMobEffectExtensions() {
            @Override
            public boolean isVisibleInInventory(MobEffectInstance effect) {
                return false;
            }

            @Override
            public boolean isVisibleInGui(MobEffectInstance effect) {
                return false;
            }
        });
    }

    /** No curative items: milk doesn't clear it. */
    @Override
    public List<ItemStack> getCurativeItems() {
        return List.of();
    }
}
