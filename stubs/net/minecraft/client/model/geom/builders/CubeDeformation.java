// Stand-in for Minecraft: net.minecraft.client.model.geom.builders.CubeDeformation, with only the members the mod calls.
package net.minecraft.client.model.geom.builders;

public record CubeDeformation(float grow) {
}
