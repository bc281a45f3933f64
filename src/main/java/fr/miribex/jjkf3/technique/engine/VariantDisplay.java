/*
 * At the END phase of each server player's tick, encodes the active technique and selected move
 * into a skill and acts only when an enabled variant exists for it. The capability field
 * PlayerSelectCurseTechniqueName is the shared state: it is set to the variant's name and synced
 * while the player crouches, and once crouching stops while it still holds that name, the
 * technique change procedure is executed.
 */
package fr.miribex.jjkf3.technique.engine;

import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.jjc.JjcSkill;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Display half of the technique switch: while the player crouches, shows the name of the selected
 * enabled variant as the curse technique name; once the player stops crouching, re-runs the
 * technique change procedure.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class VariantDisplay {

    private VariantDisplay() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        JjcPlayer.of(player).ifPresent(jjc -> show(player, jjc));
    }

    private static void show(ServerPlayer player, JjcPlayer jjc) {
        int skill = JjcSkill.encode(jjc.activeTechnique(), jjc.selectedMove());
        var variant = TechniqueRegistry.get().variantForSkill(skill, player.m_9236_());
        if (variant.isEmpty()) {
            return;
        }
        String name = variant.get().name().getString();
        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(variables -> {
            // Comparing with the stored name makes each branch fire once per crouch change rather
            // than every tick: after the write, shown is true, so later crouched ticks skip the
            // sync.
            boolean shown = name.equals(variables.PlayerSelectCurseTechniqueName);
            if (player.m_6144_() && !shown) {
                variables.PlayerSelectCurseTechniqueName = name;
                variables.syncPlayerVariables(player);
            } else if (!player.m_6144_() && shown) {
                variables.noChangeTechnique = true;
                KeyChangeTechniqueOnKeyPressedProcedure.execute(
                        player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
            }
        });
    }
}
