// Stand-in for the base mod: net.mcreator.jujutsucraft.network.JujutsucraftModVariables, with only the members the mod calls.
package net.mcreator.jujutsucraft.network;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.simple.SimpleChannel;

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

        /** Sends the values to the player's client: in the stand-in, the local player of the same process gets a copy. */
        public void syncPlayerVariables(Entity entity) {
            if (jjkf3host.Mixins.cancelled(PlayerVariables.class, this, "syncPlayerVariables", entity)) return;
            if (SimpleChannel.jjkf3$clientRunning && entity == SimpleChannel.jjkf3$clientPlayer) {
                Minecraft.m_91087_().f_91074_.getCapability(PLAYER_VARIABLES_CAPABILITY).ifPresent(this::copyTo);
            }
        }

        private void copyTo(PlayerVariables other) {
            try {
                for (Field field : PlayerVariables.class.getFields()) {
                    field.set(other, field.get(this));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The base mod's player tick: the cursed energy change written this tick is applied, kept within 0 and the maximum. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        event.player.getCapability(PLAYER_VARIABLES_CAPABILITY).ifPresent(vars -> {
            if (vars.PlayerCursePowerChange != 0) {
                vars.PlayerCursePower = Math.max(0, Math.min(vars.PlayerCursePower + vars.PlayerCursePowerChange, vars.PlayerCursePowerMAX));
                vars.PlayerCursePowerChange = 0;
                vars.syncPlayerVariables(event.player);
            }
        });
    }

    /** The variables carry over to the respawned player. */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        event.getOriginal().getCapability(PLAYER_VARIABLES_CAPABILITY)
                .ifPresent(vars -> event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY).ifPresent(vars::copyTo));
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

        /**
         * Each level object gets its own values here, held only in memory, while MCreator's map
         * variables are saved data kept by the server's overworld, so every dimension shares them.
         */
        public static synchronized MapVariables get(LevelAccessor world) {
            return BY_LEVEL.computeIfAbsent(world, w -> new MapVariables());
        }
    }
}
