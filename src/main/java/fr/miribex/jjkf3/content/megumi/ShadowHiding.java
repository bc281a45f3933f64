package fr.miribex.jjkf3.content.megumi;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.network.HiddenBodyPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.PacketDistributor;

/**
 * Short-Range Shadow Hiding: Megumi rides one of her own shikigami and is hidden in its shadow.
 *
 * <p>Clients are told who is hidden through {@link HiddenBodyPacket}; {@link #showTo} covers clients that start
 * tracking her after she went in.
 */
public final class ShadowHiding {

    /** Entity types that count as Ten Shadows shikigami. */
    private static final TagKey<EntityType<?>> SHIKIGAMI = TagKey.m_203882_(Registries.f_256939_,
            ResourceLocation.fromNamespaceAndPath("jujutsucraft", "ten_shadows_technique"));
    /** Persistent-data key holding a shikigami's owner UUID. */
    private static final String OWNER = "OWNER_UUID";
    /** The players hidden in a shadow at this moment. */
    private static final Set<UUID> HIDDEN = new HashSet<>();
    /** Players being unseated by {@link #emerge}, whose dismount is allowed. */
    private static final Set<UUID> LEAVING = new HashSet<>();

    /**
     * All state is static and keyed by UUID, so it is shared by every level on the server.
     */
    private ShadowHiding() {}

    public static boolean isHidden(Entity entity) {
        return HIDDEN.contains(entity.m_20148_());
    }

    static boolean isLeaving(Entity entity) {
        return LEAVING.contains(entity.m_20148_());
    }

    /** Whether {@code entity} is a living shikigami owned by {@code megumi}. */
    static boolean isOwnShikigami(Entity entity, ServerPlayer megumi) {
        // The owner is compared as a string against the shikigami's persistent data. A missing key
        // never matches.
        return entity.m_6095_().m_204039_(SHIKIGAMI)
                && entity.m_6084_()
                && megumi.m_20149_().equals(entity.getPersistentData().m_128461_(OWNER));
    }

    /**
     * Hide by mounting {@code shikigami}, which must be one of her own.
     *
     * @return whether she did.
     */
    public static boolean hide(ServerPlayer megumi, Entity shikigami) {
        // Hiding is refused while she is already hidden or travelling.
        if (isHidden(megumi) || ShadowTravel.isTravelling(megumi)) return false;
        if (!Jjkf3Features.MEGUMI_SHADOWS.isEnabled(megumi.m_9236_())) return false;
        if (JjcPlayer.of(megumi).filter(jjc -> jjc.activeTechnique() == MegumiEnhancement.TECHNIQUE).isEmpty()) return false;
        if (!isOwnShikigami(shikigami, megumi)) return false;
        // She is marked hidden only after mounting succeeds, so a failed mount leaves no state
        // behind.
        if (!megumi.m_7998_(shikigami, true)) return false;

        HIDDEN.add(megumi.m_20148_());
        Shadows.burst(megumi.m_284548_(), megumi.m_20182_());
        Jjkf3Network.sendToTrackingAndSelf(megumi, new HiddenBodyPacket(megumi.m_19879_(), true));
        megumi.m_5661_(Component.m_237115_("message.jjkf3.shadow_hiding.hidden"), true);
        return true;
    }

    /** Leave the shikigami and stop hiding. */
    public static void emerge(ServerPlayer megumi) {
        // Calling this while she is not hidden does nothing.
        if (!HIDDEN.remove(megumi.m_20148_())) return;

        // The LEAVING mark lets onMount allow this one dismount. The finally block clears it even
        // if dismounting throws.
        LEAVING.add(megumi.m_20148_());
        try {
            megumi.m_8127_();
        } finally {
            LEAVING.remove(megumi.m_20148_());
        }

        Shadows.burst(megumi.m_284548_(), megumi.m_20182_());
        Jjkf3Network.sendToTrackingAndSelf(megumi, new HiddenBodyPacket(megumi.m_19879_(), false));
    }

    /** End the hiding when the shikigami is gone; otherwise keep a shadow puddle under it. */
    public static void tick(ServerPlayer megumi) {
        if (!isHidden(megumi)) return;

        Entity shikigami = megumi.m_20202_();
        // A missing or dead mount ends the hiding through the normal emerge path.
        if (shikigami == null || !shikigami.m_6084_()) {
            emerge(megumi);
            return;
        }

        // A puddle is placed every 5 ticks, four times a second, rather than every tick.
        if (megumi.f_19797_ % 5 == 0) Shadows.puddle(megumi.m_284548_(), shikigami.m_20182_());
    }

    /** Tell {@code viewer} that {@code megumi} is hidden, for a client that began tracking her after she went in. */
    static void showTo(ServerPlayer megumi, ServerPlayer viewer) {
        // The packet goes only to this viewer, not to everyone tracking her.
        if (isHidden(megumi))
            Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), new HiddenBodyPacket(megumi.m_19879_(), true));
    }

    /** Stop hiding without unseating her, and tell clients she is visible again. */
    static void forget(ServerPlayer megumi) {
        // She is not unseated here. Clients are told only if she was actually hidden.
        if (HIDDEN.remove(megumi.m_20148_()))
            Jjkf3Network.sendToTrackingAndSelf(megumi, new HiddenBodyPacket(megumi.m_19879_(), false));
    }
}
