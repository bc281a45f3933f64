/*
 * Drives the Rika call directly on two summoned JjC entities. Yuta and Rika are linked through
 * persistent data: both get friend_num 7, Yuta gets RIKA_UUID and Rika gets OWNER_UUID. Rika is
 * made partial and Yuta targets the player. A call while the player has no Strength leaves her
 * partial, and a call after the player gets Strength at amplifier 0 makes her whole.
 */
package fr.miribex.jjkf3.content.okkotsu;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;

import jjkf3host.Launcher;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class PartialRikaTest {
    private final Launcher host = Host.server();

    /**
     * The new entity is taken as the last one in the level's entity list, so this relies on a
     * summon being appended at the end.
     */
    private Entity summon(String type) {
        host.input("/summon jujutsucraft:" + type + " 0 0 4");
        return host.level.entities().get(host.level.entities().size() - 1);
    }

    /** Yuta's call of Rika (RikaCallMixin) completes a partial Rika when his target has any Strength. */
    @Test
    void aTargetWithStrengthOneMakesYutaCallRikaWhole() {
        Mob yuta = (Mob) summon("okkotsu_yuta_culling_game");
        LivingEntity rika = (LivingEntity) summon("rika_2");
        yuta.getPersistentData().m_128347_("friend_num", 7);
        yuta.getPersistentData().m_128359_("RIKA_UUID", rika.m_20149_());
        rika.getPersistentData().m_128347_("friend_num", 7);
        rika.getPersistentData().m_128359_("OWNER_UUID", yuta.m_20149_());
        PartialRika.manifest(rika);
        yuta.m_6710_(host.player);

        PartialRika.called(yuta);
        assertTrue(PartialRika.isPartial(rika));
        // Amplifier 0 is the lowest Strength level, so the rule being tested is any Strength at
        // all.
        host.input("/effect give @s minecraft:strength 30 0");
        PartialRika.called(yuta);
        assertFalse(PartialRika.isPartial(rika));
    }
}
