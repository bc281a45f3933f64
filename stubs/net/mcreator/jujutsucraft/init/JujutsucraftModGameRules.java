// Stand-in for the base mod: net.mcreator.jujutsucraft.init.JujutsucraftModGameRules, with only the members the mod calls.
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.level.GameRules;

public class JujutsucraftModGameRules {
    public static final GameRules.Key<GameRules.IntegerValue> JUJUTSUUPGRADEDIFFICULTY =
            GameRules.m_46189_("jujutsuUpgradeDifficulty", GameRules.Category.PLAYER, GameRules.IntegerValue.m_46312_(1));
}
