// Stand-in for Minecraft: net.minecraft.client.resources.DefaultPlayerSkin, with only the members the mod calls.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    private static final ResourceLocation WIDE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png");
    private static final ResourceLocation SLIM =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/slim/alex.png");

    private DefaultPlayerSkin() {
    }

    public static ResourceLocation m_118627_(UUID id) {
        return slim(id) ? SLIM : WIDE;
    }

    public static String m_118629_(UUID id) {
        return slim(id) ? "slim" : "default";
    }

    /**
     * Picks only Steve or Alex here; Minecraft chooses among more default skins by the UUID's
     * hash.
     */
    private static boolean slim(UUID id) {
        return (id.hashCode() & 1) == 1;
    }
}
