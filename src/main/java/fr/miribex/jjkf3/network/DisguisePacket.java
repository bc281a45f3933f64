/*
 * Sends the client the body an entity is disguised as, or the absence of one, along with a
 * stitched flag. The factories fix the flag: of gives true, seance gives false, and none carries
 * no body. On the wire come the entity id and a presence boolean, then, only when there is a body,
 * its type, appearance tag, optional game profile, name and stitched flag. decode mirrors that
 * order, and the client receives the record through Disguises.accept.
 */
package fr.miribex.jjkf3.network;

import com.mojang.authlib.GameProfile;

import fr.miribex.jjkf3.client.kenjaku.Disguises;
import fr.miribex.jjkf3.content.kenjaku.KenjakuBodies;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Apparence d'emprunt d'une entité : le corps porté, ou aucun. Le drapeau {@code stitched}
 * n'est écrit que si un corps est présent.
 */
public record DisguisePacket(int entityId, Optional<KenjakuBodies.Body> body,
                             boolean stitched) {

    public static DisguisePacket of(int entityId, KenjakuBodies.Body body) {
        return new DisguisePacket(entityId, Optional.of(body), true);
    }

    public static DisguisePacket seance(int entityId, KenjakuBodies.Body body) {
        return new DisguisePacket(entityId, Optional.of(body), false);
    }

    public static DisguisePacket none(int entityId) {
        return new DisguisePacket(entityId, Optional.empty(), false);
    }

    static DisguisePacket decode(FriendlyByteBuf buffer) {
        int entityId = buffer.m_130242_();
        // Without a body nothing follows the presence flag, so decode returns none(entityId) with
        // stitched false.
        if (!buffer.readBoolean()) {
            return none(entityId);
        }
        ResourceLocation type = buffer.m_130281_();
        CompoundTag appearance = buffer.m_130260_();
        Optional<GameProfile> profile = buffer.readBoolean() ? Optional.of(buffer.m_236875_()) : Optional.empty();
        String name = buffer.m_130277_();
        boolean stitched = buffer.readBoolean();
        // A null appearance tag read from the buffer is replaced by an empty CompoundTag, so the
        // decoded Body always holds a tag.
        return new DisguisePacket(entityId,
                Optional.of(new KenjakuBodies.Body(type, appearance == null ? new CompoundTag() : appearance, profile, name)),
                stitched);
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId);
        buffer.writeBoolean(body.isPresent());
        body.ifPresent(value -> {
            buffer.m_130085_(value.type());
            buffer.m_130079_(value.appearance());
            // The profile gets its own presence boolean so that decode knows whether to read one.
            buffer.writeBoolean(value.profile().isPresent());
            value.profile().ifPresent(buffer::m_236803_);
            buffer.m_130070_(value.name());
            buffer.writeBoolean(stitched);
        });
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Disguises.accept(this));
    }
}
