package fr.miribex.jjkf3.content.mahoraga;

import java.util.Comparator;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Turns the wheel of the nearest wearer whenever the jujutsucraft gacon sound
 * plays next to it.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class MahoragaWheelEvents {

    /** Radius around the sound searched for a wheel wearer. */
    private static final double SEARCH = 1.5;

    /**
     * Only this jujutsucraft sound turns a wheel; all other sounds are ignored.
     */
    private static final ResourceLocation GACON =
            ResourceLocation.fromNamespaceAndPath("jujutsucraft", "gacon");

    private MahoragaWheelEvents() {}

    @SubscribeEvent
    public static void onSound(PlayLevelSoundEvent.AtPosition event) {
        // The wheel state is only written on the server, so client-side sounds stop here.
        if (event.getLevel().m_5776_() || event.getSound() == null
                || !GACON.equals(event.getSound().get().m_11660_())) return;
        Vec3 at = event.getPosition();
        // The search box grows 1.5 in every direction from the sound, giving a 3 by 3 by 3 cube.
        // Only the nearest wearer is turned, by squared distance, so one sound turns one wheel.
        event.getLevel()
                .m_6443_(LivingEntity.class, new AABB(at, at).m_82400_(SEARCH),
                        MahoragaWheel::wears)
                .stream()
                .min(Comparator.comparingDouble(entity -> entity.m_20238_(at)))
                .ifPresent(mahoraga -> {
                    MahoragaWheel.turn(mahoraga);
                    // Each turn is also the wheel's heal.
                    WheelRegeneration.onWheelHeal(mahoraga);
                });
    }
}
