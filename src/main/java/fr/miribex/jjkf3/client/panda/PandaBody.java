/*
 * Draws players whose innate technique is Panda's as a Panda entity double instead of the usual
 * player model. Each such player gets one double, built on first render and cached by entity id.
 * Every frame, follow copies the player's movement, rotation and animation values onto it and
 * picks the normal or gorilla form. The double is then drawn where the player would have been.
 * Doubles are dropped when their entity leaves a level that passes the check in onLeave, or all at
 * once on logout.
 */
package fr.miribex.jjkf3.client.panda;

import fr.miribex.jjkf3.client.ClientEntityIds;
import fr.miribex.jjkf3.content.panda.PandaTechnique;
import fr.miribex.jjkf3.effect.SharedEffects;
import fr.miribex.jjkf3.grade.Jjkf3Effects;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.jujutsucraft.entity.PandaNormalEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.WalkAnimationState;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders players holding Panda's innate technique as a detached {@link PandaNormalEntity} double
 * that copies the player's position, rotation and animation state every frame.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class PandaBody {

    private static final String NORMAL = "panda_normal";
    private static final String GORILLA = "panda_gorilla";

    /**
     * Keyed by the player's entity id. Entries are added lazily by onRenderPlayer and removed by
     * onLeave and onLoggingOut.
     */
    private static final Map<Integer, PandaNormalEntity> DOUBLES = new HashMap<>();

    private PandaBody() {}

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        if (!isPanda(player)) {
            return;
        }
        // If detach returns null, computeIfAbsent stores no entry, so the next frame tries again
        // instead of caching a missing double.
        PandaNormalEntity body = DOUBLES.computeIfAbsent(player.m_19879_(),
                id -> ClientEntityIds.detach(JujutsucraftModEntities.PANDA_NORMAL.get().m_20615_(player.m_9236_())));
        if (body == null) {
            return;
        }
        follow(body, player);
        // Cancelling the Pre event keeps the player model from being drawn, so only the double
        // below appears.
        event.setCanceled(true);
        Minecraft.m_91087_().m_91290_().<PandaNormalEntity>m_114382_(body)
                .m_7392_(body, player.m_146908_(), event.getPartialTick(), event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
    }

    /**
     * Each field is copied from player to body, current and previous values alike, so the double
     * interpolates between ticks the same way the player does.
     */
    private static void follow(PandaNormalEntity body, Player player) {
        body.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        body.f_19854_ = player.f_19854_;
        body.f_19855_ = player.f_19855_;
        body.f_19856_ = player.f_19856_;
        body.f_19790_ = player.f_19790_;
        body.f_19791_ = player.f_19791_;
        body.f_19792_ = player.f_19792_;
        body.m_146922_(player.m_146908_());
        body.f_19859_ = player.f_19859_;
        body.m_146926_(player.m_146909_());
        body.f_19860_ = player.f_19860_;
        body.f_20883_ = player.f_20883_;
        body.f_20884_ = player.f_20884_;
        body.f_20885_ = player.f_20885_;
        body.f_20886_ = player.f_20886_;
        copyWalk(body.f_267362_, player.f_267362_);
        body.m_6858_(player.m_20142_());
        body.m_20260_(player.m_6144_());
        body.m_6853_(player.m_20096_());
        body.f_19797_ = player.f_19797_;
        body.f_20921_ = player.f_20921_;
        body.f_20920_ = player.f_20920_;
        body.f_20916_ = player.f_20916_;

        // The gorilla form follows the player's Gorilla Core effect.
        boolean gorilla = SharedEffects.has(player, Jjkf3Effects.GORILLA_CORE.get());
        // The form data value is 1 for gorilla and 0 for normal.
        body.m_20088_().m_135381_(PandaNormalEntity.DATA_form, gorilla ? 1 : 0);
        String texture = gorilla ? GORILLA : NORMAL;
        // The texture is set only when it differs, so an unchanged form costs no setter call per
        // frame.
        if (!texture.equals(body.getTexture())) {
            body.setTexture(texture);
        }
    }

    /**
     * Sets position, previous speed and speed of {@code to} to those of {@code from} using only the
     * public setter and update calls.
     */
    private static void copyWalk(WalkAnimationState to, WalkAnimationState from) {
        // Worked example: from has position 10 and speed 2, to has position 3, so lead is 10 - 2 -
        // 3 = 5. The first update adds 5, giving 8. The second update adds from's speed 2, giving
        // 10, and leaves from's earlier speed as the previous speed.
        float lead = from.m_267756_() - from.m_267731_() - to.m_267756_();
        to.m_267771_(lead);
        to.m_267566_(lead, 0.0F);
        to.m_267771_(from.m_267711_(0.0F));
        to.m_267566_(from.m_267731_(), 1.0F);
    }

    private static boolean isPanda(Player player) {
        return JjcPlayer.of(player).filter(jjc -> jjc.innateTechnique() == PandaTechnique.ID).isPresent();
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            DOUBLES.remove(event.getEntity().m_19879_());
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Every cached double is discarded at logout, so none carries over into the next session.
        DOUBLES.clear();
    }
}
