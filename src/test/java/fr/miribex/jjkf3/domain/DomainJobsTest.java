/*
 * Tests domain jobs that run on the server tick, reading the host player's JjC variables. Each
 * test starts with the domain radius at 22 and no effects. The first test doubles the radius to 44
 * and measures one second of upkeep, with the upkeep rule on and then off. The second registers a
 * barrier tag and a domain_hole block and breaches a wall by using it. The third gives a rival a
 * domain and checks that the caught player counters with a simple domain only after mastering
 * domain expansion.
 */
package fr.miribex.jjkf3.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.jjc.JjcEntity;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DomainJobsTest {
    private final Launcher host = Host.server();
    /**
     * The host player's JjC variables, looked up again before every test so reads and writes go
     * straight to the live capability.
     */
    private JujutsucraftModVariables.PlayerVariables dev;

    @BeforeEach
    void caster() {
        dev = host.player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow();
        // The radius goes back to 22 each time because the upkeep test raises it, and map
        // variables stay on the shared level between tests.
        JujutsucraftModVariables.MapVariables.get(host.level).DomainExpansionRadius = 22;
        host.input("/effect clear @s");
    }

    @Test
    void upkeepBeyondTheNativeShareIsDrainedEachSecondUnlessTheRuleIsOff() {
        JujutsucraftModVariables.MapVariables.get(host.level).DomainExpansionRadius = 44;
        host.input("/effect give @s jujutsucraft:domain_expansion 60");
        host.input("var PlayerCursePowerMAX 1000");
        host.input("var PlayerCursePower 1000");
        // Advances to the next whole-second boundary of the player's tick count, so the 20 ticks
        // measured next hold exactly one per-second drain.
        host.tick(20 - host.player.f_19797_ % 20);
        double before = dev.PlayerCursePower + dev.PlayerCursePowerChange; // the energy and what is charged but not yet applied
        host.tick(20);
        // At radius 44, one second removes 33 * 4 - 20, which is 112, from energy plus pending
        // change, checked to within 1e-9.
        assertEquals(before - (33 * 4 - 20), dev.PlayerCursePower + dev.PlayerCursePowerChange, 1e-9);

        host.input("/gamerule jjkfDomainUpkeep false");
        host.tick(20);
        // With the rule off, another second leaves the total where it already was, 112 below the
        // starting value.
        assertEquals(before - (33 * 4 - 20), dev.PlayerCursePower + dev.PlayerCursePowerChange, 1e-9);
        host.input("/gamerule jjkfDomainUpkeep true");
    }

    @Test
    void aCasterBreachesABarrierByRightClick() {
        // Two plain blocks are created for the test. One is tagged as a jujutsucraft barrier and
        // the other is registered as jujutsucraft:domain_hole, which is what a breached wall turns
        // into.
        Block barrier = new Block(BlockBehaviour.Properties.m_284310_());
        Block hole = new Block(BlockBehaviour.Properties.m_284310_());
        ForgeRegistries.BLOCKS.register(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "domain_hole"), hole);
        BlockTags.create(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "barrier")).add(barrier);
        BlockPos wall = new BlockPos(3, 0, 0);
        host.level.m_7731_(wall, barrier.m_49966_(), 3);

        host.input("use 3 0 0");
        // Using the wall without a domain leaves the barrier block in place.
        assertTrue(host.level.m_8055_(wall).m_60713_(barrier), "no domain, no breach");
        host.input("/effect give @s jujutsucraft:domain_expansion 60");
        host.input("use 3 0 0");
        assertTrue(host.level.m_8055_(wall).m_60713_(hole));
    }

    @Test
    void aCaughtPlayerCountersWithASimpleDomainOnceMastered() {
        host.login("Rival").m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), 1200));
        // Technique 2 and the counterdomain setting are set before the player is caught.
        // Neutralization for 5 seconds at amplifier 10 is the catch, and without the mastery
        // advancement it starts no technique cast.
        dev.PlayerCurseTechnique = 2;
        host.input("/jjkf counterdomain true");
        host.input("/effect give @s jujutsucraft:neutralization 5 10");
        assertFalse(JjcEntity.of(host.player).isCastingTechnique(), "no domain mastery yet");

        host.input("/advancement grant @s only jujutsucraft:mastery_domain_expansion");
        host.input("/effect clear @s");
        host.input("/effect give @s jujutsucraft:neutralization 5 10");
        // After mastery is granted, the same catch sets skill 220, and one tick later the charge
        // is held.
        assertEquals(220, JjcEntity.of(host.player).skill());
        host.tick(1);
        assertTrue(JjcEntity.of(host.player).isChargeHeld());
    }
}
