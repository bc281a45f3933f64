// Stand-in for Minecraft: net.minecraft.client.CameraType, with only the members the mod calls.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT
}
