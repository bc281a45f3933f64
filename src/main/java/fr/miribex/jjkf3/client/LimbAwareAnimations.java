package fr.miribex.jjkf3.client;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.MirrorModifier;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.ClientLimbs;
import fr.miribex.jjkf3.limb.LimbUse;
import fr.miribex.jjkf3.network.LimbStatePacket;

import java.util.Map;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Adjusts a player animation to the limbs they have lost. */
public final class LimbAwareAnimations {
    /** Which arm a hand-to-hand strike uses, swapped to one that is still attached. */
    public static HumanoidArm attackArm(LivingEntity player, HumanoidArm chosen) {
        BodyZone chosenArm = chosen == HumanoidArm.RIGHT ? BodyZone.RIGHT_ARM : BodyZone.LEFT_ARM;
        BodyZone other = chosen == HumanoidArm.RIGHT ? BodyZone.LEFT_ARM : BodyZone.RIGHT_ARM;
        // Swap only when the chosen arm is gone and the other remains; with both arms lost the
        // chosen arm is kept.
        return ClientLimbs.isLost(player, chosenArm) && !ClientLimbs.isLost(player, other)
                ? chosen.m_20828_() : chosen;
    }

    private static final Map<String, BodyZone> PARTS = Map.of(
            "rightArm", BodyZone.RIGHT_ARM, "leftArm", BodyZone.LEFT_ARM,
            "rightLeg", BodyZone.RIGHT_LEG, "leftLeg", BodyZone.LEFT_LEG);

    private LimbAwareAnimations() {
    }

    /** The animation to play, mirrored when the limbs it mostly swings are the ones that are gone. */
    public static IAnimation adapt(Player player, IAnimation animation) {
        if (!(animation instanceof KeyframeAnimationPlayer keyframes)) {
            return animation;
        }
        // A player with no limb state counts as nothing lost, so the animation plays unchanged.
        int lost = ClientLimbs.of(player).map(LimbStatePacket::lost).orElse(0);
        if (lost == 0) {
            return animation;
        }
        if (!use(keyframes.getData()).prefersMirror(lost)) {
            return animation;
        }
        // The keyframes are wrapped rather than edited, so the shared animation data stays
        // unmirrored for other players.
        ModifierLayer<IAnimation> flipped = new ModifierLayer<>(keyframes);
        flipped.addModifierBefore(new MirrorModifier());
        return flipped;
    }

    /** How much each limb moves in the animation: the total amount of its keyframed rotation. */
    static LimbUse use(KeyframeAnimation data) {
        LimbUse use = LimbUse.NONE;
        // Only the four limbs are measured; parts missing from the animation contribute nothing.
        for (var part : PARTS.entrySet()) {
            KeyframeAnimation.StateCollection state = data.getPart(part.getKey());
            if (state == null) {
                continue;
            }
            float motion = motion(state.pitch) + motion(state.yaw) + motion(state.roll) + motion(state.bend);
            use = use.with(part.getValue(), motion);
        }
        return use;
    }

    /** How far a single rotation axis swings away from its resting value. */
    private static float motion(KeyframeAnimation.StateCollection.State state) {
        if (state == null || !state.isEnabled()) {
            return 0f;
        }
        float swing = 0f;
        for (KeyframeAnimation.KeyFrame frame : state.getKeyFrames()) {
            // Sums every keyframe's distance from rest, so two frames at 0.5 and -0.5 around rest
            // 0 give a swing of 1.0.
            swing += Math.abs(frame.value - state.defaultValue);
        }
        return swing;
    }
}
