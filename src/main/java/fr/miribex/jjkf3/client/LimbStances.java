/*
 * Changes how a living entity is drawn when it has lost limbs, for both vanilla humanoid models
 * and GeckoLib models. moveHumanoid and moveGeo work out a hip height in blocks and pass it to
 * carry, which lifts, lowers or (for crawlers) lays down the whole pose stack. poseHumanoid then
 * re-angles the head, arms and legs. Both paths take the stance from the packet's lost zones, skip
 * standing bodies and puppets, and scale motion by an effort value built from walk speed and
 * configured slowness.
 */
package fr.miribex.jjkf3.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.ClientLimbs;
import fr.miribex.jjkf3.limb.Stance;
import fr.miribex.jjkf3.network.LimbStatePacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;

public final class LimbStances {
	private static final float WALK_FREQUENCY = 0.6662F;
	private static final float VANILLA_HIP = 0.75F;
	private static final float PLAYER_SCALE = 0.9375F;
	private static final float PIXELS_PER_BLOCK = 16.0F;
	private static final float HOP_HEIGHT = 0.18F;
	private static final float PUSH_HEIGHT = 0.07F;
	private static final float PLANTED_SPREAD = 0.28F;
	private static final float PUSH_SWING = 0.75F;
	private static final float HOPPING_LEG_X = 0.6F;
	private static final float HOP_TUCK = 0.45F;
	private static final float BALANCE_SPREAD = 0.12F;
	private static final float BALANCE_SPREAD_MOVING = 0.22F;
	private static final float HOPPING_ARM_SWING = 0.35F;
	/**
	 * Ratios to the 12-pixel leg: 20 pixels of torso and head above the hip, and 4 pixels of body
	 * depth.
	 */
	private static final float VANILLA_UPPER_BODY = 20.0F / 12.0F;
	private static final float THICKNESS = 4.0F / 12.0F;
	private static final float WRIGGLE_DEGREES = 14.0F;
	private static final float INCH_HEIGHT = 0.035F;
	private static final float LYING_DOWN_DEGREES = -90.0F;
	private static final float RAISED_HEAD = -1.15F;

	private LimbStances() {}

	/**
	 * Looks the entity up by id in the current client level and has it recompute its dimensions;
	 * does nothing with no level or an unknown id.
	 */
	public static void refresh(int entityId) {
		ClientLevel level = Minecraft.m_91087_().f_91073_;
		Entity entity = level == null ? null : level.m_6815_(entityId);
		if (entity != null) entity.m_6210_();
	}

	static void moveHumanoid(LivingEntity entity, LimbStatePacket body, PoseStack poseStack, float partialTick, List<Runnable> restore) {
		// Hip in blocks: 0.75 times the 0.9375 player scale times the entity's scale, so a scale-1
		// player gets 0.703125 and an upper body of 1.171875.
		float hip = VANILLA_HIP * (entity instanceof Player ? PLAYER_SCALE : 1.0F) * entity.m_6134_();
		poseStack.m_85836_();
		// The matching pop goes into restore, so every transform carry applies is later undone.
		restore.add(poseStack::m_85849_);
		carry(entity, body, poseStack, partialTick, hip, hip * VANILLA_UPPER_BODY);
	}

	static void moveGeo(LivingEntity entity, LimbStatePacket body, BakedGeoModel model, PoseStack poseStack, float partialTick) {
		float height = entity.m_6972_(entity.m_20089_()).f_20378_;
		// Right leg bone pivot, else left, converted from pixels; a pivot of 12 gives 0.75, and
		// with no leg bone a 1.8-tall entity gets 0.702.
		float hip = BodyParts.geoBone(model, BodyZone.RIGHT_LEG)
				.or(() -> BodyParts.geoBone(model, BodyZone.LEFT_LEG))
				.map(leg -> leg.getPivotY() / PIXELS_PER_BLOCK)
				.orElse(height * 0.39F);
		carry(entity, body, poseStack, partialTick, hip, Math.max(height - hip, hip));
	}

	private static void carry(LivingEntity entity, LimbStatePacket body, PoseStack poseStack, float partialTick, float hip, float upperBody) {
		Stance stance = Stance.of(body.lost());
		if (stance == Stance.STANDING || !Stance.shapes(entity.m_20089_()) || entity.m_20159_() || RemainsPuppets.isPuppet(entity)) return;
		float effort = effort(entity.f_267362_.m_267711_(partialTick), stance);
		float phase = entity.f_267362_.m_267590_(partialTick) * WALK_FREQUENCY;
		// Peaks twice per stride cycle and ranges from 0 to effort.
		float bounce = Math.abs(Mth.m_14031_(phase)) * effort;
		float regrown = regrowingLeg(entity);
		switch (stance) {
			// A regrowing leg of size 0.5 halves the hop, so a full bounce lifts 0.09 blocks.
			case ONE_LEGGED -> poseStack.m_252880_(0.0F, bounce * HOP_HEIGHT * (1.0F - regrown), 0.0F);
			// The body sinks by the hip, less the share a regrowing leg restores, and rises a
			// little on each push; hip 0.703 with no regrowth gives -0.703 up to -0.633.
			case LEGLESS -> poseStack.m_252880_(0.0F, -hip * (1.0F - regrown) + bounce * PUSH_HEIGHT, 0.0F);
			case CRAWLING -> crawl(entity, poseStack, partialTick, hip, upperBody, Mth.m_14031_(phase) * effort, bounce);
			default -> {
			}
		}
	}

	/**
	 * Each step works in the frame the previous one left: face the body yaw plus a sway of up to
	 * 14 degrees, lift half the depth and shift forward half the upper body, tip onto the front,
	 * drop by the hip, then turn back about the tipped Y axis, which now runs along the body.
	 */
	private static void crawl(LivingEntity entity, PoseStack poseStack, float partialTick, float hip, float upperBody, float wriggle, float bounce) {
		float facing = 180.0F - Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
		poseStack.m_252781_(Axis.f_252436_.m_252977_(facing + wriggle * WRIGGLE_DEGREES));
		poseStack.m_252880_(0.0F, hip * THICKNESS / 2.0F + bounce * INCH_HEIGHT, upperBody / 2.0F);
		poseStack.m_252781_(Axis.f_252529_.m_252977_(LYING_DOWN_DEGREES));
		poseStack.m_252880_(0.0F, -hip, 0.0F);
		poseStack.m_252781_(Axis.f_252436_.m_252977_(-facing));
	}

	static void poseHumanoid(HumanoidModel<?> model, LivingEntity entity, LimbStatePacket body, float limbSwing, float limbSwingAmount, List<Runnable> restore) {
		Stance stance = Stance.of(body.lost());
		// Also skipped while the model rides or a player animation layer is active.
		if (stance == Stance.STANDING || !Stance.shapes(entity.m_20089_()) || model.f_102609_ || isAnimated(entity) || RemainsPuppets.isPuppet(entity)) return;
		float effort = effort(limbSwingAmount, stance);
		float phase = limbSwing * WALK_FREQUENCY;
		// Arms are only posed while no attack swing is running.
		boolean armsFree = model.f_102608_ <= 0.0F;

		if (stance == Stance.CRAWLING) {
			set(model.f_102808_, RAISED_HEAD, model.f_102808_.f_104204_, model.f_102808_.f_104205_, restore);
			set(model.f_102809_, RAISED_HEAD, model.f_102809_.f_104204_, model.f_102809_.f_104205_, restore);
			return;
		}

		if (stance == Stance.LEGLESS) {
			// Both arms push together, up to 0.75 rad at full effort, splayed 0.28 rad outward; an
			// arm holding something beyond an empty hand or plain item keeps its own pose.
			float push = -Mth.m_14031_(phase) * PUSH_SWING * effort;
			if (armsFree && isFree(model.f_102816_)) set(model.f_102811_, push, 0.0F, PLANTED_SPREAD, restore);
			if (armsFree && isFree(model.f_102815_)) set(model.f_102812_, push, 0.0F, -PLANTED_SPREAD, restore);
			return;
		}

		// True when the right leg remains; that leg moves to x -0.6 (left to 0.6) and tucks by up
		// to 0.45 rad per hop.
		boolean rightLegLeft = !body.isLost(BodyZone.RIGHT_LEG);
		ModelPart leg = rightLegLeft ? model.f_102813_ : model.f_102814_;
		float side = rightLegLeft ? -1.0F : 1.0F;
		place(leg, side * HOPPING_LEG_X, restore);
		set(leg, Math.abs(Mth.m_14031_(phase)) * HOP_TUCK * effort, 0.0F, 0.0F, restore);

		if (armsFree) {
			// Spread grows from 0.12 rad at rest to 0.34 at full effort.
			float spread = BALANCE_SPREAD + BALANCE_SPREAD_MOVING * effort;
			float swing = Mth.m_14089_(phase) * HOPPING_ARM_SWING * effort;
			if (isFree(model.f_102816_)) set(model.f_102811_, swing, 0.0F, spread, restore);
			if (isFree(model.f_102815_)) set(model.f_102812_, -swing, 0.0F, -spread, restore);
		}
	}

	private static float effort(float walkSpeed, Stance stance) {
		// Walk speed is divided by 1 minus slowness, floored at 0.1, then clamped to 0..1;
		// slowness 0.5 turns speed 0.3 into effort 0.6.
		double slowness = Jjkf3Config.limbs().slowness(stance.isLegless() ? 2 : 1);
		return Mth.m_14036_(walkSpeed / (float) Math.max(1.0 - slowness, 0.1), 0.0F, 1.0F);
	}

	private static float regrowingLeg(LivingEntity entity) {
		// Size of the current regrowth when it is a leg, else 0.
		return ClientLimbs.regrowth(entity)
				.filter(regrowth -> regrowth.zone() == BodyZone.RIGHT_LEG || regrowth.zone() == BodyZone.LEFT_LEG)
				.map(ClientLimbs.Regrowth::size)
				.orElse(0.0F);
	}

	private static boolean isAnimated(LivingEntity entity) {
		if (entity instanceof AbstractClientPlayer player) {
			// An IllegalArgumentException from the animation library counts as not animated.
			try {
				return PlayerAnimationAccess.getPlayerAnimLayer(player).isActive();
			} catch (IllegalArgumentException ignored) {
			}
		}
		return false;
	}

	private static boolean isFree(HumanoidModel.ArmPose pose) {
		return pose == HumanoidModel.ArmPose.EMPTY || pose == HumanoidModel.ArmPose.ITEM;
	}

	/**
	 * Keeps the prior angles and queues a runnable that puts them back.
	 */
	private static void set(ModelPart part, float xRot, float yRot, float zRot, List<Runnable> restore) {
		float x = part.f_104203_;
		float y = part.f_104204_;
		float z = part.f_104205_;
		part.m_171327_(xRot, yRot, zRot);
		restore.add(() -> part.m_171327_(x, y, z));
	}

	private static void place(ModelPart part, float x, List<Runnable> restore) {
		float before = part.f_104200_;
		part.f_104200_ = x;
		restore.add(() -> part.f_104200_ = before);
	}
}
