/*
 * Checks server rules that game rules switch on: illegal Sukuna fingers, refused finger eating,
 * the Protection cap on worn armour, and costumes worn under the wrong technique. Each test turns
 * its rule on and ticks the host so the periodic checks run. It then asserts, turns the rule off
 * and undoes its changes, so the next test starts with the rule off.
 */
package fr.miribex.jjkf3.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;

import java.util.Map;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.Test;

class ServerRulesJobsTest {
    private final Launcher host = Host.server();

    @Test
    void illegalFingersAreTakenEachSecondAndLegalOnesKept() {
        host.input("/gamerule jjkfLegalFingers true");
        // Plain fingers go in slot 3 and a ServerRules.legalFinger stack of 2 goes in slot 4.
        // Twenty ticks, one second, is enough for a check to take the first stack and keep both of
        // the second.
        host.player.m_150109_().m_6836_(3, new ItemStack(JujutsucraftModItems.SUKUNA_FINGER.get(), 5));
        host.player.m_150109_().m_6836_(4, ServerRules.legalFinger(2));
        host.tick(20);
        assertTrue(host.player.m_150109_().m_8020_(3).m_41619_());
        assertEquals(2, host.player.m_150109_().m_8020_(4).m_41613_());
        host.input("/gamerule jjkfLegalFingers false");
    }

    @Test
    void onlyAVesselMayEatAFinger() {
        host.input("/gamerule jjkfRestrictedFingers true");
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(JujutsucraftModItems.SUKUNA_FINGER.get()));
        // The refusal is printed by the use itself. The forty ticks that follow would let a
        // delayed eat show before the count is checked.
        String refused = host.input("use");
        assertTrue(refused.contains(Component.m_237115_("message.jjkf3.rules.finger_refused").getString()), refused);
        host.tick(40);
        assertEquals(1, host.player.m_21205_().m_41613_(), "not eaten");
        host.input("/gamerule jjkfRestrictedFingers false");
        host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    @Test
    void protectionIsCappedOnWornArmour() {
        host.input("/gamerule jjkfProtectionCap true");
        ItemStack helmet = new ItemStack(JujutsucraftModItems.CLOTHES_ANGEL_HELMET.get());
        // A helmet enchanted to level 4 must read level 2 after one second worn, which is the cap
        // the rule applies.
        EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44965_, 4), helmet);
        host.player.m_8061_(EquipmentSlot.HEAD, helmet);
        host.tick(20);
        assertEquals(2, EnchantmentHelper.m_44831_(host.player.m_6844_(EquipmentSlot.HEAD)).get(Enchantments.f_44965_));
        host.input("/gamerule jjkfProtectionCap false");
        host.player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
    }

    @Test
    void foreignCostumesAreTakenOffButTheOwnersStays() {
        host.input("/gamerule jjkfCanonItems true");
        var variables = host.player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
        variables.PlayerCurseTechnique = 28; // Angel wears her own clothes
        host.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(JujutsucraftModItems.CLOTHES_ANGEL_HELMET.get()));
        host.tick(20);
        assertTrue(host.player.m_6844_(EquipmentSlot.HEAD).m_150930_(JujutsucraftModItems.CLOTHES_ANGEL_HELMET.get()));
        // Another technique number makes the worn helmet foreign. The next second moves it off the
        // head and into the inventory rather than deleting it.
        variables.PlayerCurseTechnique = 2;
        host.tick(20);
        assertTrue(host.player.m_6844_(EquipmentSlot.HEAD).m_41619_());
        assertTrue(host.player.m_150109_().m_36063_(new ItemStack(JujutsucraftModItems.CLOTHES_ANGEL_HELMET.get())), "moved to the inventory");
        host.input("/gamerule jjkfCanonItems false");
        // The technique is reset to 0 so later tests inherit neither value.
        variables.PlayerCurseTechnique = 0;
    }
}
