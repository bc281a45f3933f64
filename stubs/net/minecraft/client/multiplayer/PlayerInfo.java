// Stand-in for Minecraft: net.minecraft.client.multiplayer.PlayerInfo, with only the members the mod calls.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile m_105312_() {
        return profile;
    }

    public String m_105336_() {
        return DefaultPlayerSkin.m_118629_(profile.getId());
    }

    /**
     * Always the UUID's default skin here; Minecraft gives the downloaded skin once loaded.
     */
    public ResourceLocation m_105337_() {
        return DefaultPlayerSkin.m_118627_(profile.getId());
    }
}
