package fr.miribex.jjkf3.client;

import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client half of the levitation effect.
 * <p>
 * While levitating and not flying, the local player's vertical movement input
 * is replaced: climb with jump, descend with sneak, and with neither any
 * upward motion is damped, while horizontal movement stays free.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientLevitation {

    /** Climb speed with no jump boost, in blocks/tick. */
    private static final double CLIMB = 0.22;
    private static final double CLIMB_PER_JUMP_LEVEL = 0.06;
    /** Upward carry kept when neither key is held. */
    private static final double RISE_DAMPING = 0.6;

    private static boolean levitating;

    private ClientLevitation() {
    }

    /** Sets whether the local player levitates. */
    public static void accept(boolean value) {
        levitating = value;
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // Flying players keep vanilla vertical controls.
        if (!levitating || !(event.getEntity() instanceof LocalPlayer player) || player.m_150110_().f_35935_) {
            return;
        }
        Input input = event.getInput();
        boolean up = input.f_108572_;
        boolean down = input.f_108573_;

        // Take the vertical keys over from vanilla movement.
        input.f_108572_ = false;
        input.f_108573_ = false;
        // Marked on ground each input update, in addition to the end-of-tick mark below.
        player.m_6853_(true);

        Vec3 motion = player.m_20184_();
        double vertical;
        // Both keys or neither: upward speed keeps 60% each tick and downward speed becomes 0, so
        // the player hovers.
        if (up == down) {
            vertical = Math.max(motion.f_82480_, 0.0) * RISE_DAMPING;
        } else if (up) {
            vertical = climb(player);
        } else {
            vertical = -CLIMB;
        }
        player.m_20334_(motion.f_82479_, vertical, motion.f_82481_);
    }

    private static double climb(LocalPlayer player) {
        MobEffectInstance jump = player.m_21124_(MobEffects.f_19603_);
        // Jump amplifier 0 is level I, so it adds 0.06; amplifier 1 gives 0.22 + 0.12 = 0.34.
        return CLIMB + (jump == null ? 0.0 : (jump.m_19564_() + 1) * CLIMB_PER_JUMP_LEVEL);
    }

    /** Keeps a levitating, non-flying local player on ground at the end of each tick. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (levitating && event.phase == TickEvent.Phase.END
                && event.player instanceof LocalPlayer player && !player.m_150110_().f_35935_) {
            player.m_6853_(true);
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        levitating = false;
    }
}
