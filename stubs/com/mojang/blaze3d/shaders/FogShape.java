// Stand-in for Minecraft: com.mojang.blaze3d.shaders.FogShape, with only the members the mod calls.
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE, CYLINDER
}
