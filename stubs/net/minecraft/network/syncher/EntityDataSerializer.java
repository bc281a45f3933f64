// Stand-in for Minecraft: net.minecraft.network.syncher.EntityDataSerializer (type tag of a synched value).
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
}
