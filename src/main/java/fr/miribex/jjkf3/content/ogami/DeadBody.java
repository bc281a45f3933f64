package fr.miribex.jjkf3.content.ogami;

import com.mojang.authlib.GameProfile;

import fr.miribex.jjkf3.content.kenjaku.KenjakuBodies;
import fr.miribex.jjkf3.remains.Remnant;

import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;

/**
 * A dead body taken from a corpse: its entity type, appearance, owner
 * profile, name and technique.
 *
 * @param type       the entity type of the body
 * @param appearance the body's appearance data
 * @param profile    the owner's GameProfile, if any
 * @param name       the body's display name
 * @param technique  the body's technique id;
 *                   {@value #HEAVENLY_RESTRICTION} marks a Heavenly Restriction
 */
public record DeadBody(ResourceLocation type, CompoundTag appearance,
                       Optional<GameProfile> profile, String name, int technique) {

    /** Technique id of a Heavenly Restriction. */
    private static final int HEAVENLY_RESTRICTION = -1;

    /** Jujutsucraft entity paths that always count as physically gifted. */
    private static final Set<String> PHYSICALLY_GIFTED =
            Set.of("fushiguro_toji", "fushiguro_toji_bug", "zenin_maki", "zenin_maki_culling_game");

    private static final String TYPE = "Type";
    private static final String APPEARANCE = "Appearance";
    private static final String PROFILE = "Profile";
    private static final String NAME = "Name";
    private static final String TECHNIQUE = "Technique";

    /** The body left by a corpse; technique defaults to 0. */
    public static DeadBody of(Remnant body) {
        // A corpse without a technique is stored as 0, not as Heavenly Restriction.
        return new DeadBody(body.bodyType(), body.appearance().m_6426_(),
                body.profile(), body.name(), body.technique().orElse(0));
    }

    /** Heavenly Restriction by technique id, or one of the listed
     *  Jujutsucraft bodies. */
    public boolean isPhysicallyGifted() {
        // Both namespace and path must match, so a same-named entity from another mod does not
        // count.
        return technique == HEAVENLY_RESTRICTION
                || ("jujutsucraft".equals(type.m_135827_())
                        && PHYSICALLY_GIFTED.contains(type.m_135815_()));
    }

    /** This body as a {@link KenjakuBodies.Body}. */
    public KenjakuBodies.Body look() {
        return new KenjakuBodies.Body(type, appearance, profile, name);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_(TYPE, type.toString());
        tag.m_128365_(APPEARANCE, appearance);
        // Profile is written only when present; load treats a missing key as empty.
        profile.ifPresent(p -> tag.m_128365_(PROFILE,
                NbtUtils.m_129230_(new CompoundTag(), p)));
        tag.m_128359_(NAME, name);
        tag.m_128405_(TECHNIQUE, technique);
        return tag;
    }

    public static Optional<DeadBody> load(CompoundTag tag) {
        // A missing Type reads as an empty string, which may fail to parse.
        ResourceLocation type = ResourceLocation.m_135820_(tag.m_128461_(TYPE));
        // An empty tag or unparsable type gives no body.
        if (tag.m_128456_() || type == null) {
            return Optional.empty();
        }
        Optional<GameProfile> profile = tag.m_128441_(PROFILE)
                ? Optional.ofNullable(NbtUtils.m_129228_(tag.m_128469_(PROFILE)))
                : Optional.empty();
        return Optional.of(new DeadBody(type, tag.m_128469_(APPEARANCE),
                profile, tag.m_128461_(NAME), tag.m_128451_(TECHNIQUE)));
    }
}
