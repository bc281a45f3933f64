// Stand-in for Minecraft: net.minecraft.client.renderer.culling.Frustum, with only the members the mod calls.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    public boolean m_113029_(AABB box) {
        // Every box counts as visible, while Minecraft culls boxes out of view.
        return true;
    }
}
