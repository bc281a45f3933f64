package fr.miribex.jjkf3.content.charles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.LivingEntity;

/**
 * One frame of a forecast: where the body stands, where it looks, whether it
 * crouches and how far its swing has gone.
 *
 * <p>{@link #moved}, {@link #turned}, {@link #crouched} and {@link #swung}
 * each return a copy with one change, and {@link #of} takes a fresh
 * snapshot of a body.</p>
 */
public record ForecastPose(double x, double y, double z, float yRot, float xRot, float headRot,
                           float bodyRot, boolean crouching, float attackAnim) {
    /** The current pose of a body. */
    public static ForecastPose of(LivingEntity entity) {
        // Each field is read from the live entity, including the body yaw and swing progress
        // fields.
        return new ForecastPose(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                entity.m_146908_(), entity.m_146909_(), entity.m_6080_(), entity.f_20883_,
                entity.m_6047_(), entity.f_20921_);
    }

    /** This pose at a new position. */
    public ForecastPose moved(double newX, double newY, double newZ) {
        return new ForecastPose(newX, newY, newZ, yRot, xRot, headRot, bodyRot, crouching, attackAnim);
    }

    /** This pose after a turn: the head turns with it. */
    public ForecastPose turned(float newYRot, float newXRot) {
        // The head yaw follows the new yaw, while the body yaw stays as it was.
        return new ForecastPose(x, y, z, newYRot, newXRot, newYRot, bodyRot, crouching, attackAnim);
    }

    /** This pose after a crouch change. */
    public ForecastPose crouched(boolean newCrouching) {
        return new ForecastPose(x, y, z, yRot, xRot, headRot, bodyRot, newCrouching, attackAnim);
    }

    /** This pose with a new swing progress. */
    public ForecastPose swung(float newAttackAnim) {
        return new ForecastPose(x, y, z, yRot, xRot, headRot, bodyRot, crouching, newAttackAnim);
    }

    /** Moves and turns an entity to this pose. */
    public void apply(LivingEntity entity) {
        // Crouch and swing are not applied here; only position, rotation, head and body yaw.
        entity.m_7678_(x, y, z, yRot, xRot);
        entity.m_5616_(headRot);
        entity.f_20883_ = bodyRot;
    }

    public static ForecastPose decode(FriendlyByteBuf buffer) {
        // Reads fields in the same order encode writes them; both must change together.
        return new ForecastPose(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(),
                buffer.readBoolean(), buffer.readFloat());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeDouble(x);
        buffer.writeDouble(y);
        buffer.writeDouble(z);
        buffer.writeFloat(yRot);
        buffer.writeFloat(xRot);
        buffer.writeFloat(headRot);
        buffer.writeFloat(bodyRot);
        buffer.writeBoolean(crouching);
        buffer.writeFloat(attackAnim);
    }
}
