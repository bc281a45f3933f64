/*
 * Checks that EntityHighlights colours entities by client entity id under a named source: the
 * local client player glows in the published colour, and its server copy never matches. Publishing
 * an empty map under the same name withdraws the highlight.
 */
package fr.miribex.jjkf3.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;

import java.util.Map;

import jjkf3host.Launcher;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

class EntityHighlightsTest {
    private final Launcher host = Host.client();

    /** MinecraftMixin, EntityMixin: a published highlight makes the client's entity glow in its colour, until withdrawn. */
    @Test
    void aPublishedHighlightGlowsInItsColourOnTheClientOnly() {
        Entity local = Minecraft.m_91087_().f_91074_;
        // Publishes pure green (0x00FF00) for the local player's entity id under the source name
        // "test".
        EntityHighlights.publish("test", Map.of(local.m_19879_(), 0x00FF00));
        assertTrue(EntityHighlights.isHighlighted(local));
        assertEquals(0x00FF00, EntityHighlights.color(local).orElseThrow());
        assertFalse(EntityHighlights.isHighlighted(host.player), "the server copy is never drawn");

        // Publishing an empty map under the same name replaces the earlier one, so both the
        // highlight and the colour are gone.
        EntityHighlights.publish("test", Map.of());
        assertFalse(EntityHighlights.isHighlighted(local));
        assertTrue(EntityHighlights.color(local).isEmpty());
    }
}
