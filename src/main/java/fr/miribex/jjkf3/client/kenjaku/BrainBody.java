package fr.miribex.jjkf3.client.kenjaku;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.miribex.jjkf3.content.kenjaku.KenjakuBrain;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws a player who is a brain as the brain model instead of the player model, and hides the
 * first-person hands while they are one.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BrainBody {

    /** Size of the brain model. */
    private static final float SCALE = 1.4F;
    private static final float BOTTOM = 1.5F;
    /** How far the brain stretches along its length while crawling. */
    private static final float CRAWL_STRETCH = 0.12F;
    /** How fast the stretch cycles with the walk animation. */
    private static final float CRAWL_PACE = 1.4F;

    private BrainBody() {
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        if (!KenjakuBrain.isBrain(player)) {
            return;
        }
        // The player model is replaced by the brain.
        event.setCanceled(true);

        float partial = event.getPartialTick();
        PoseStack pose = event.getPoseStack();
        // This push must stay paired with the pop after rendering, or the pose leaks into whatever
        // renders next.
        pose.m_85836_();

        // Face the way the body faces.
        pose.m_252781_(Axis.f_252436_.m_252977_(-Mth.m_14189_(partial, player.f_20884_, player.f_20883_)));

        // Lift the brain slightly off the ground.
        pose.m_252880_(0.0F, 0.13125F, 0.0F);

        float pace = player.f_267362_.m_267590_(partial) * CRAWL_PACE;
        // The stretch follows the walk cycle and fades out when standing still.
        float climb = Math.min(player.f_267362_.m_267711_(partial), 1.0F);
        // The stretch runs between 0.88 and 1.12, and is exactly 1 when the walk amount is zero.
        float stretch = 1.0F + CRAWL_STRETCH * Mth.m_14031_(pace) * climb;
        // At a stretch of 1.12 the scales are 1.25, -1.232 and -1.568. Y and Z are negated
        // together, which turns the model over about X rather than mirroring it.
        pose.m_85841_(SCALE / stretch, -SCALE * (stretch > 1.0F ? 2.0F - stretch : 1.0F), -SCALE * stretch);

        BrainModel.renderInModel(pose, event.getMultiBufferSource(), event.getPackedLight());
        pose.m_85849_();
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // A brain has no hands to draw.
        Player player = Minecraft.m_91087_().f_91074_;
        // Only the local player's hands are hidden.
        if (player != null && KenjakuBrain.isBrain(player)) {
            event.setCanceled(true);
        }
    }
}
