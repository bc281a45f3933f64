/*
 * Gives every player one extra animation layer and fills it from server packets. At client setup a
 * factory is registered under a fixed id and priority, so each player gets an empty modifier
 * layer. When a packet arrives, apply finds the player by entity id, fetches that layer and either
 * clears it or plays the named keyframe animation, first passed through the limb-aware adapter.
 */
package fr.miribex.jjkf3.client;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.network.PlayerAnimationPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Plays server-synced player animations on a dedicated layer per player. */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PlayerAnimations {

    private static final ResourceLocation LAYER = Jjkf3.id("player_animation");
    private static final int PRIORITY = 1500;

    private PlayerAnimations() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The factory runs once per player, so every player holds its own empty layer that later
        // packets fill.
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LAYER, PRIORITY,
                player -> new ModifierLayer<>());
    }

    /** Starts the synced animation, or stops the current one when the server sends nothing. */
    public static void apply(PlayerAnimationPacket packet) {
        // With no world loaded there is no player to animate, so the packet is dropped.
        if (Minecraft.m_91087_().f_91073_ == null) {
            return;
        }
        // The id may point to an unloaded entity or to something that is not a client player;
        // either case is ignored.
        if (!(Minecraft.m_91087_().f_91073_.m_6815_(packet.playerId()) instanceof AbstractClientPlayer player)) {
            return;
        }
        @SuppressWarnings("unchecked")
        ModifierLayer<IAnimation> layer =
                (ModifierLayer<IAnimation>) PlayerAnimationAccess.getPlayerAssociatedData(player).get(LAYER);
        // A null layer means the factory created no data for this player, so there is nothing to
        // set.
        if (layer == null) {
            return;
        }
        if (packet.animation().isEmpty()) {
            layer.setAnimation(null);
            return;
        }
        // An id missing from the registry yields null, which clears the layer just as an empty
        // packet does.
        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(packet.animation().get());
        layer.setAnimation(animation == null ? null
                : LimbAwareAnimations.adapt(player, new KeyframeAnimationPlayer(animation)));
    }
}
