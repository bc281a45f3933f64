// Stand-in for Minecraft: net.minecraft.client.resources.model.ModelManager, with only the members the mod calls.
package net.minecraft.client.resources.model;

public class ModelManager {
}
