package fr.miribex.jjkf3.content.mahoraga;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * The state of the wheel: turns are remembered on the worn wheel helmet itself.
 */
public final class MahoragaWheel {

    /** Rotation of the wheel for each turn, in degrees. */
    public static final float DEGREES_PER_TURN = 45f;

    private static final String TURNS = "jjkf3:wheel_turns";

    private MahoragaWheel() {}

    /**
     * Both the wheel helmet and the body helmet count as a wheel.
     */
    public static boolean isWheel(ItemStack stack) {
        return stack.m_150930_(JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get())
                || stack.m_150930_(JujutsucraftModItems.MAHORAGA_BODY_HELMET.get());
    }

    /**
     * Only the head slot is checked, so a wheel carried elsewhere does not count.
     */
    public static boolean wears(LivingEntity entity) {
        return isWheel(entity.m_6844_(EquipmentSlot.HEAD));
    }

    /** Number of turns of the worn wheel, 0 without one. */
    public static int turns(LivingEntity entity) {
        ItemStack wheel = entity.m_6844_(EquipmentSlot.HEAD);
        // No wheel, or a wheel that was never turned, reads as 0.
        return isWheel(wheel) && wheel.m_41782_() ? wheel.m_41783_().m_128451_(TURNS) : 0;
    }

    static void turn(LivingEntity mahoraga) {
        // Does nothing when the head slot holds no wheel. Each call adds exactly one turn; at 45
        // degrees per turn, 8 turns make a full circle.
        ItemStack wheel = mahoraga.m_6844_(EquipmentSlot.HEAD);
        if (isWheel(wheel)) wheel.m_41784_().m_128405_(TURNS, wheel.m_41784_().m_128451_(TURNS) + 1);
    }
}
