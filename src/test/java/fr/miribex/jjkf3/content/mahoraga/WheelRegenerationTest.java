/*
 * Checks that posting a jujutsucraft gacon sound event on the Forge bus turns a worn Mahoraga
 * wheel, and that one turn regrows exactly one of two severed limbs. The helmet goes in the head
 * slot, the right arm and left leg are severed, and the sound is posted at the player's position.
 * The test then reads the turn count and the limb state. Limbs are restored and the head slot
 * emptied at the end, so later tests on the shared server start clean.
 */
package fr.miribex.jjkf3.content.mahoraga;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.Limbs;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;

import org.junit.jupiter.api.Test;

class WheelRegenerationTest {
    private final Launcher host = Host.server();

    /**
     * A player with no limb state leaves the Optional empty after the filter, so such a player
     * counts as having lost nothing.
     */
    private boolean lost(BodyZone zone) {
        return Limbs.state(host.player).filter(state -> state.isLost(zone)).isPresent();
    }

    /** The gacon sound turns the worn wheel, and each turn regrows one lost limb in healing order. */
    @Test
    void aWheelTurnRegrowsOneLostLimb() {
        host.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get()));
        host.input("/jjkf limbs sever @s right_arm");
        host.input("/jjkf limbs sever @s left_leg");
        // The event is posted straight to the bus, so the listener runs without any sound being
        // played. The supplier builds the gacon sound for the jujutsucraft id, with volume and
        // pitch both 1.
        MinecraftForge.EVENT_BUS.post(new PlayLevelSoundEvent.AtPosition(host.level, host.player.m_20182_(),
                () -> new SoundEvent(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "gacon")), 1f, 1f));
        assertEquals(1, MahoragaWheel.turns(host.player));
        // Legs come before arms in the healing order.
        assertFalse(lost(BodyZone.LEFT_LEG));
        assertTrue(lost(BodyZone.RIGHT_ARM));
        host.input("/jjkf limbs restore @s");
        host.player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
    }
}
