/*
 * Runs on the client each tick to pick which entities get a Boogie Woogie outline, then hands the
 * result to EntityHighlights under one source key. The marked entity and its expiry arrive from
 * the server through accept and sit in static fields that the tick handler reads. While the local
 * player is aiming, the aimed candidate gets one color and the still-valid marked entity another.
 */
package fr.miribex.jjkf3.content.todo;

import fr.miribex.jjkf3.client.EntityHighlights;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.network.BoogieWoogieMarkPacket;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BoogieWoogieHighlight {

    private static final String SOURCE = "boogie_woogie";
    private static final int AIMED_COLOR = 0xFFD54F;
    private static final int MARKED_COLOR = 0x4FC3F7;

    /**
     * -1 means no mark; accept overwrites both fields from each packet.
     */
    private static int markedEntity = -1;
    private static long markedUntil;

    private BoogieWoogieHighlight() {
    }

    public static void accept(BoogieWoogieMarkPacket packet) {
        markedEntity = packet.entity();
        markedUntil = packet.until();
    }

    @SubscribeEvent
    public static void updateHighlights(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // A fresh map is published every tick, even when empty, so outlines clear as soon as the
        // player stops aiming.
        Map<Integer, Integer> highlights = new HashMap<>();
        LocalPlayer player = Minecraft.m_91087_().f_91074_;

        if (player != null && isAiming(player)) {
            BoogieWoogieTargeting.aimedTarget(player)
                    .ifPresent(target -> highlights.put(target.m_19879_(), AIMED_COLOR));

            // The marked entry is put after the aimed one, so when both are the same entity the
            // marked color wins; the mark shows up to and including markedUntil.
            if (markedEntity != -1 && player.m_9236_().m_46467_() <= markedUntil) {
                Entity marked = player.m_9236_().m_6815_(markedEntity);
                if (marked != null) {
                    highlights.put(marked.m_19879_(), MARKED_COLOR);
                }
            }
        }

        EntityHighlights.publish(SOURCE, highlights);
    }

    private static boolean isAiming(LocalPlayer player) {
        // Aiming needs the feature enabled, technique 20 active and no technique being cast.
        return Jjkf3Features.BOOGIE_WOOGIE.isEnabled(player.m_9236_())
                && JjcPlayer.of(player)
                .filter(todo -> todo.activeTechnique() == TodoEnhancement.TECHNIQUE)
                .isPresent()
                && !JjcEntity.of(player).isCastingTechnique();
    }
}
