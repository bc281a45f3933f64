package fr.miribex.jjkf3.grade;

import java.util.List;
import java.util.function.Consumer;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

/**
 * The Calamity grade effect: water running and recharging double jumps.
 */
final class CalamityEffect extends MobEffect {
    private static final int COLOR = 9_048_096;

    /** Ticks between double-jump recharges. */
    private static final int RECHARGE_INTERVAL = 10;

    /** Effectively permanent double-jump duration. */
    private static final int JUMPS_DURATION = 999_999;

    /** Remaining duration below which full charges get renewed. */
    private static final int JUMPS_RENEWAL = 20;

    CalamityEffect() {
        super(MobEffectCategory.BENEFICIAL, COLOR);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Returning true every tick lets WaterRun react each tick; recharges throttle themselves
        // below.
        return true; // Ticks every game tick
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        WaterRun.tick(entity);

        /* Server side, on the ground: add one double-jump charge, up to the cap. */
        if (entity.m_9236_().m_5776_() || entity.f_19797_ % RECHARGE_INTERVAL != 0 || !entity.m_20096_()) {
            return;
        }
        MobEffect doubleJump = JujutsucraftModMobEffects.DOUBLE_JUMP_EFFECT.get();
        MobEffectInstance jumps = entity.m_21124_(doubleJump);
        // -1 stands for no charge, so the first recharge adds the effect at amplifier 0.
        int charges = jumps != null ? jumps.m_19564_() : -1;

        // The amplifier is the charge count; each recharge adds one, up to DOUBLE_JUMPS (4).
        if (charges < Calamity.DOUBLE_JUMPS) {
            entity.m_7292_(new MobEffectInstance(doubleJump, JUMPS_DURATION, charges + 1, false, false));
        } else if (jumps.m_19557_() < JUMPS_RENEWAL) {
            entity.m_7292_(new MobEffectInstance(doubleJump, JUMPS_DURATION, Calamity.DOUBLE_JUMPS, false, false));
        }
    }

    @Override
    public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
        /* Hidden from the inventory and the HUD. */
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

    @Override
    public List<ItemStack> getCurativeItems() {
        return List.of(); // Milk doesn't clear it
    }
}
