// Stand-in for Minecraft: net.minecraft.world.level.storage.loot.LootContext, with only the members the mod calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

public class LootContext {
    private final ServerLevel level;

    public LootContext(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel m_78952_() {
        return level;
    }
}
