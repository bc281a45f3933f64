// Stand-in for Minecraft: net.minecraft.commands.arguments.coordinates.Coordinates, three parsed world (~) or local (^) coordinates.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record Coordinates(double x, double y, double z, boolean relativeX, boolean relativeY, boolean relativeZ,
        boolean local) {
    public static Coordinates parse(StringReader reader, boolean integers) throws CommandSyntaxException {
        int start = reader.getCursor();
        boolean local = reader.canRead() && reader.peek() == '^';
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw reader.error("Incomplete (expected 3 coordinates)");
                }
                reader.skip();
            }
            if (!reader.canRead()) throw reader.error("Expected coordinate");
            char prefix = reader.peek();
            if ((prefix == '^') != local) throw reader.error("Cannot mix world & local coordinates (everything must either use ^ or not)");
            relative[i] = prefix == '~' || prefix == '^';
            if (relative[i]) reader.skip();
            if (reader.canRead() && reader.peek() != ' ') {
                values[i] = integers && !relative[i] ? reader.readInt() : reader.readDouble();
            } else if (!relative[i]) {
                throw reader.error(integers ? "Expected integer" : "Expected double");
            }
        }
        return new Coordinates(values[0], values[1], values[2], relative[0], relative[1], relative[2], local);
    }

    public Vec3 getPosition(CommandSourceStack source) {
        Vec3 base = source.m_81371_();
        if (!local) {
            return new Vec3((relativeX ? base.f_82479_ : 0) + x, (relativeY ? base.f_82480_ : 0) + y,
                    (relativeZ ? base.f_82481_ : 0) + z);
        }
        Entity entity = source.getEntity();
        // Rotation comes from the source's entity, or is zero without one, and the origin is
        // always the source position; Minecraft takes the source's own rotation and applies its
        // anchor, so an eyes anchor moves the origin up to eye height there.
        double yaw = Math.toRadians(entity == null ? 0 : entity.m_146908_());
        double pitch = Math.toRadians(entity == null ? 0 : entity.m_146909_());
        double[] f = {-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)};
        double[] u = {-Math.sin(yaw) * Math.sin(pitch), Math.cos(pitch), Math.cos(yaw) * Math.sin(pitch)};
        double[] l = {u[1] * f[2] - u[2] * f[1], u[2] * f[0] - u[0] * f[2], u[0] * f[1] - u[1] * f[0]};
        return new Vec3(base.f_82479_ + l[0] * x + u[0] * y + f[0] * z, base.f_82480_ + l[1] * x + u[1] * y + f[1] * z,
                base.f_82481_ + l[2] * x + u[2] * y + f[2] * z);
    }

    public BlockPos getBlockPos(CommandSourceStack source) {
        Vec3 at = getPosition(source);
        return new BlockPos((int) Math.floor(at.f_82479_), (int) Math.floor(at.f_82480_), (int) Math.floor(at.f_82481_));
    }
}
