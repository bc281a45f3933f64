// Stand-in for the base mod: net.mcreator.jujutsucraft.network.JujutsucraftModVariables, with only the members the mod calls.
package net.mcreator.jujutsucraft.network;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.common.capabilities.Capability;

public class JujutsucraftModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>("player_variables", PlayerVariables::new);

    public static class PlayerVariables {
        public double PlayerCurseTechnique;
        public double PlayerCurseTechnique2;
        public boolean SecondTechnique;
        public double PlayerSelectCurseTechnique;
        public double PlayerSelectCurseTechniqueCost;
        public double PlayerSelectCurseTechniqueCostOrgin;
        public String PlayerSelectCurseTechniqueName = "";
        public boolean PassiveTechnique;
        public boolean noChangeTechnique;
        public double PlayerCursePower;
        public double PlayerCursePowerMAX;
        public double PlayerCursePowerChange;
        public double PlayerCursePowerFormer;
        public double PlayerLevel;
        public double PlayerFame;
        public double PlayerProfession;
        public boolean FlagSixEyes;
        public boolean flag_sukuna;
        public ItemStack BodyItem = ItemStack.f_41583_;

        public void syncPlayerVariables(Entity entity) {
        }
    }

    public static class PlayerVariablesSyncMessage {
        private final PlayerVariables data;
        private final int target;

        public PlayerVariablesSyncMessage(PlayerVariables data, int target) {
            this.data = data;
            this.target = target;
        }

        public PlayerVariables data() {
            return data;
        }

        public int target() {
            return target;
        }
    }

    public static class MapVariables {
        private static final Map<LevelAccessor, MapVariables> BY_LEVEL = new WeakHashMap<>();
        public double DomainExpansionRadius = 16.0;

        public static synchronized MapVariables get(LevelAccessor world) {
            return BY_LEVEL.computeIfAbsent(world, w -> new MapVariables());
        }
    }
}
