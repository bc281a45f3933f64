package fr.miribex.jjkf3.client.kenjaku;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import fr.miribex.jjkf3.content.kenjaku.KenjakuBodies;
import fr.miribex.jjkf3.network.DisguisePacket;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * The client's copy of the bodies players are disguised as: their names, skins and models.
 *
 * The server owns it all, so this is a copy kept in step by {@link DisguisePacket}, and wiped on
 * logout.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class Disguises {

    /** Model path of the human-shaped bodies whose skin a player can wear. */
    private static final String HUMAN_GEO = "geo/human.geo.json";

    /**
     * Keyed by the entity id the server sends. An entry lasts until a packet without a body
     * arrives or the player logs out.
     */
    private static final Map<Integer, Disguise> DISGUISES = new ConcurrentHashMap<>();

    private Disguises() {
    }

    public static void accept(DisguisePacket packet) {
        // A packet carrying a body replaces any earlier entry, so its skin is looked up afresh.
        packet.body().ifPresentOrElse(
                body -> DISGUISES.put(packet.entityId(), new Disguise(body, packet.stitched())),
                () -> DISGUISES.remove(packet.entityId()));
        // Refresh the display name so the change shows at once.
        if (Minecraft.m_91087_().f_91073_ != null
                && Minecraft.m_91087_().f_91073_.m_6815_(packet.entityId()) instanceof Player player) {
            // Refreshing fires the name format event again, which picks up the new entry.
            player.refreshDisplayName();
        }
    }

    /** Whether the entity's disguise is marked as stitched. */
    public static boolean isStitched(Entity entity) {
        Disguise disguise = DISGUISES.get(entity.m_19879_());
        return disguise != null && disguise.stitched;
    }

    public static Optional<ResourceLocation> skin(AbstractClientPlayer player) {
        Disguise disguise = DISGUISES.get(player.m_19879_());
        return disguise == null ? Optional.empty() : disguise.skin();
    }

    public static Optional<String> model(AbstractClientPlayer player) {
        Disguise disguise = DISGUISES.get(player.m_19879_());
        return disguise == null ? Optional.empty() : disguise.model();
    }

    /**
     * Shows the body's name in place of the disguised player's own.
     */
    @SubscribeEvent
    public static void onNameFormat(PlayerEvent.NameFormat event) {
        Disguise disguise = event.getEntity().m_9236_().m_5776_()
                ? DISGUISES.get(event.getEntity().m_19879_()) : null;
        // A body without a name leaves the player's own name in place.
        if (disguise != null && !disguise.body.name().isEmpty()) {
            event.setDisplayname(Component.m_237113_(disguise.body.name()));
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        DISGUISES.clear();
    }

    /** One body; its skin and model are looked up once, on first use. */
    private static final class Disguise {

        /**
         * The skin and model stay null until resolved, and remain null when no lookup finds
         * anything.
         */
        private final KenjakuBodies.Body body;
        private final boolean stitched;
        private ResourceLocation skin;
        private String model;
        private boolean resolved;

        Disguise(KenjakuBodies.Body body, boolean stitched) {
            this.body = body;
            this.stitched = stitched;
        }

        Optional<ResourceLocation> skin() {
            resolve();
            return Optional.ofNullable(skin);
        }

        Optional<String> model() {
            resolve();
            return Optional.ofNullable(model);
        }

        private void resolve() {
            if (resolved) {
                return;
            }
            // Once only whether or not it found anything: a skin that arrives late still shows.
            resolved = true;
            // A body with a profile borrows a player's skin; one without borrows the look of its
            // entity type.
            body.profile().ifPresentOrElse(this::playerSkin, this::npcSkin);
        }

        private void playerSkin(GameProfile profile) {
            ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
            // There is no connection when the client is not in a game, and then the default skin
            // is used.
            PlayerInfo info = connection == null ? null : connection.m_104949_(profile.getId());
            if (info != null) {
                skin = info.m_105337_();
                // The model name tells the arm width.
                model = info.m_105336_();
            } else {
                // Not in the player list: start from the default skin.
                skin = DefaultPlayerSkin.m_118627_(profile.getId());
                model = DefaultPlayerSkin.m_118629_(profile.getId());
            }
            // Either way, let the skin manager replace it once the real one has loaded.
            SkinManager skins = Minecraft.m_91087_().m_91109_();
            // The callback may fire after this returns. Until it does, skin() and model() return
            // the defaults set above.
            skins.m_118817_(profile, (type, location, texture) -> {
                if (type == MinecraftProfileTexture.Type.SKIN) {
                    skin = location;
                    String declared = texture.getMetadata("model");
                    // A skin without model metadata counts as "default".
                    model = declared == null ? "default" : declared;
                }
            }, true);
        }

        private void npcSkin() {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(body.type());
            // Because resolved is already set, an unknown type or missing level leaves this
            // disguise without a skin for good.
            if (level == null || type == null) {
                return;
            }
            // A throwaway entity, only asked what it looks like.
            Entity puppet = type.m_20615_(level);
            if (puppet == null) {
                return;
            }
            // The UUID is removed so the puppet does not take on the saved entity's UUID.
            puppet.m_20258_(withoutId(body.appearance()));

            EntityRenderer<? super Entity> renderer =
                    Minecraft.m_91087_().m_91290_().m_114382_(puppet);
            // Only human-shaped GeckoLib bodies lend their texture as a player skin.
            if (renderer instanceof GeoEntityRenderer<?> geo && isHuman(geo, puppet)) {
                // Any other renderer leaves the skin and model empty.
                skin = renderer.m_5478_(puppet);
                model = "default";
            }
        }

        private static boolean isHuman(GeoEntityRenderer geo, Entity puppet) {
            // The cast requires the puppet to be a GeoAnimatable whenever its renderer is a
            // GeckoLib one.
            return geo.getGeoModel().getModelResource((GeoAnimatable) puppet).m_135815_().equals(HUMAN_GEO);
        }

        /** Copies the saved appearance without its UUID. */
        private static CompoundTag withoutId(CompoundTag appearance) {
            // The copy leaves the stored appearance untouched.
            CompoundTag tag = appearance.m_6426_();
            tag.m_128473_("UUID");
            return tag;
        }
    }
}
