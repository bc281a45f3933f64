/*
 * Moves a player into an owned Mechamaru puppet and back out, and keeps everything needed to undo
 * the swap in one compound under the player's persistent data. take spawns a PlayerClone body
 * where the player stood and force-loads its chunk. It then stores the puppet's saved tag, the
 * body's id, place and health and the player's inventory, discards the puppet, teleports the
 * player to it and applies the puppet's health and effects through wearPuppet. release reads that
 * compound to restore inventory, position and health, and it either respawns the puppet from its
 * saved tag or forgets it. isPiloting, body and look read the same compound, and bodyHurt and
 * bodyKilled pass events on the clone to its owner when that owner is online.
 */
package fr.miribex.jjkf3.content.mechamaru;

import fr.miribex.jjkf3.appearance.Appearance;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.content.clone.PlayerClone;
import fr.miribex.jjkf3.content.kenjaku.KenjakuBodies;
import fr.miribex.jjkf3.entity.Jjkf3Entities;
import fr.miribex.jjkf3.grade.Jjkf3Effects;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A piloted puppet: the player riding it and the body left behind via a PlayerClone.
 */
public final class Pilot {

    /**
     * Key of the compound in the player's persistent data; its presence alone is what marks a
     * player as piloting.
     */
    private static final String KEY = "jjkf3:pilot";
    private static final String PUPPET = "Puppet";
    private static final String PUPPET_ID = "PuppetId";
    private static final String PUPPET_NAME = "PuppetName";
    private static final String PILOT_INVENTORY = "PilotInventory";
    /**
     * Key under the puppet entity's persistent data that holds the puppet's own inventory; take
     * loads from it, and keepInPuppet writes it into the saved tag.
     */
    private static final String PUPPET_INVENTORY = "jjkf3:puppet_inventory";
    /**
     * Forge saves an entity's persistent data under this key, so an inventory written here in the
     * saved tag shows up in the respawned puppet's persistent data.
     */
    private static final String FORGE_DATA = "ForgeData";
    private static final String BODY = "Body";
    private static final String BODY_DIMENSION = "BodyDimension";
    private static final String BODY_X = "BodyX";
    private static final String BODY_Y = "BodyY";
    private static final String BODY_Z = "BodyZ";
    private static final String BODY_HEALTH = "BodyHealth";
    /**
     * Chunk coordinates of the body, stored so release can unforce the exact chunk that take
     * forced, even when the clone is gone.
     */
    private static final String BODY_CHUNK_X = "BodyChunkX";
    private static final String BODY_CHUNK_Z = "BodyChunkZ";

    /** Stable id so the health boost can be taken off and put back cleanly. */
    private static final UUID PUPPET_HEALTH = UUID.fromString("8a2b4f5e-61d3-4c5a-9f0e-0c3f7b2d9a11");

    /** The puppet's model. */
    private static final ResourceLocation PUPPET_LOOK = ResourceLocation.fromNamespaceAndPath("jujutsucraft", "mechamaru");
    private static final String PUPPET_TEXTURE = "muta_kokichi";

    /** Equipment copied onto the body left behind. */
    private static final List<EquipmentSlot> SHOWN = List.of(
            EquipmentSlot.MAINHAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);

    private Pilot() {
    }

    /** True while the player is sitting in a puppet. */
    public static boolean isPiloting(final Player player) {
        // Only the presence of the key is tested, so an empty compound still counts as piloting.
        return player.getPersistentData().m_128441_(KEY);
    }

    /** The body clone left behind, once it has been loaded. */
    public static Optional<PlayerClone> body(final Player player) {
        // getCompound gives an empty compound when the key is missing, so state is never null
        // here.
        final CompoundTag state = player.getPersistentData().m_128469_(KEY);
        // Gives empty on the client side and when no body id was stored.
        if (!state.m_128403_(BODY) || !(player.m_9236_() instanceof final ServerLevel here)) {
            return Optional.empty();
        }
        // The body is looked up by id in the dimension it was left in; an unknown dimension, an
        // unloaded entity or a dead clone all give empty.
        final ServerLevel level = here.m_7654_().m_129880_(dimension(state));
        final Entity body = level == null ? null : level.m_8791_(state.m_128342_(BODY));
        return body instanceof final PlayerClone clone && clone.m_6084_() ? Optional.of(clone) : Optional.empty();
    }

    /** Leaves the body to step into the puppet. Returns whether it worked. */
    public static boolean take(final ServerPlayer pilot, final MechamaruPuppet puppet) {
        // Refuses while the player is already piloting, and when the puppet has no owner or
        // belongs to someone else.
        if (isPiloting(pilot) || puppet.owner().filter(pilot.m_20148_()::equals).isEmpty()) {
            return false;
        }
        final ServerLevel origin = pilot.m_284548_();
        // Creating the entity can give null; nothing has changed yet at this point, so returning
        // false leaves the player as they were.
        final PlayerClone body = Jjkf3Entities.PLAYER_CLONE.get().m_20615_(origin);
        if (body == null) {
            return false;
        }
        body.makeStandIn(pilot.m_20148_());
        body.m_7678_(pilot.m_20185_(), pilot.m_20186_(), pilot.m_20189_(), pilot.m_146908_(), 0.0f);

        // A clone of the body, kept where the pilot stood.
        body.m_21051_(Attributes.f_22276_).m_22100_(pilot.m_21233_());
        body.m_21153_(pilot.m_21223_());
        body.m_6593_(pilot.m_5446_());
        for (final EquipmentSlot slot : SHOWN) {
            // The items are copies with drop chance zero, so the body shows the gear without
            // dropping it.
            body.m_8061_(slot, pilot.m_6844_(slot).m_41777_());
            body.m_21409_(slot, 0.0f);
        }
        origin.m_7967_(body);
        // Forcing the chunk keeps the body loaded while the player is far away; release unforces
        // it from the stored chunk coordinates.
        origin.m_8602_(body.m_146902_().f_45578_, body.m_146902_().f_45579_, true);

        final CompoundTag state = new CompoundTag();
        // The puppet is saved without its entity type id, so withType adds the id back before
        // respawning.
        state.m_128365_(PUPPET, puppet.m_20240_(new CompoundTag()));
        state.m_128362_(PUPPET_ID, puppet.m_20148_());
        state.m_128362_(BODY, body.m_20148_());
        state.m_128359_(BODY_DIMENSION, origin.m_46472_().m_135782_().toString());
        state.m_128347_(BODY_X, pilot.m_20185_());
        state.m_128347_(BODY_Y, pilot.m_20186_());
        state.m_128347_(BODY_Z, pilot.m_20189_());
        state.m_128350_(BODY_HEALTH, pilot.m_21223_());
        state.m_128405_(BODY_CHUNK_X, body.m_146902_().f_45578_);
        state.m_128405_(BODY_CHUNK_Z, body.m_146902_().f_45579_);
        // The player's own inventory is stored and cleared, then replaced by the puppet's, which
        // is read from the puppet before the puppet is discarded below.
        state.m_128365_(PILOT_INVENTORY, pilot.m_150109_().m_36026_(new ListTag()));
        pilot.m_150109_().m_6211_();
        pilot.m_150109_().m_36035_(puppet.getPersistentData().m_128437_(PUPPET_INVENTORY, Tag.TAG_COMPOUND));
        // The state must be attached before wearPuppet, which writes the puppet name into this
        // same compound.
        pilot.getPersistentData().m_128365_(KEY, state);

        // Level, position, yaw and health are read before the discard, and the entity is not used
        // after it.
        final ServerLevel there = (ServerLevel) puppet.m_9236_();
        final float puppetHealth = puppet.m_21223_();
        final double puppetMax = puppet.m_21233_();
        final Vec3 at = puppet.m_20182_();
        final float yaw = puppet.m_146908_();
        puppet.m_146870_();
        // The player takes the puppet's position and yaw but keeps its own pitch.
        pilot.m_8999_(there, at.f_82479_, at.f_82480_, at.f_82481_, yaw, pilot.m_146909_());
        wearPuppet(pilot, puppetMax, puppetHealth, puppet.m_5446_().getString());

        there.m_5594_(null, pilot.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.8f, 1.6f);
        return true;
    }

    /** Puts the puppet on: its health, its strength and its name. */
    private static void wearPuppet(final ServerPlayer pilot, final double puppetMax, final float puppetHealth,
                                   final String name) {
        final AttributeInstance max = pilot.m_21051_(Attributes.f_22276_);
        // Both modifiers are removed first, so the new one is computed from the player's own
        // maximum; with only additive modifiers, a maximum of 20 and a puppet maximum of 40 add
        // 20, which brings the maximum to 40.
        max.m_22120_(PUPPET_HEALTH);
        max.m_22120_(Frailty.MODIFIER);
        max.m_22118_(new AttributeModifier(PUPPET_HEALTH, "Mechamaru puppet", puppetMax - max.m_22135_(),
                AttributeModifier.Operation.ADDITION));
        // Health is set after the modifier so it is not clamped to the old maximum, and it is at
        // least 1 so it is never set to 0.
        pilot.m_21153_(Math.max(puppetHealth, 1.0f));
        // Slowness and weakness are cleared, and then strength is added.
        pilot.m_21195_(MobEffects.f_19597_);
        pilot.m_21195_(MobEffects.f_19613_);
        // A duration of -1 keeps the effect until release removes it; the amplifier comes from the
        // config.
        pilot.m_7292_(new MobEffectInstance(MobEffects.f_19600_, -1, Jjkf3Config.mechamaru().pilotStrength(), false, false));
        pilot.m_7292_(new MobEffectInstance(Jjkf3Effects.PUPPETEERING.get(), -1, 0, false, false, false));
        // The name is stored for look to return as the display name.
        pilot.getPersistentData().m_128469_(KEY).m_128359_(PUPPET_NAME, name);
        Appearance.refresh(pilot);
    }

    /** The puppet's look, for as long as the pilot is in it. */
    public static Optional<KenjakuBodies.Body> look(final Player pilot) {
        if (!isPiloting(pilot)) {
            return Optional.empty();
        }
        // Every pilot gets the same model and texture; only the display name differs.
        final CompoundTag look = new CompoundTag();
        look.m_128359_("Texture", PUPPET_TEXTURE);
        return Optional.of(new KenjakuBodies.Body(PUPPET_LOOK, look, Optional.empty(),
                pilot.getPersistentData().m_128469_(KEY).m_128461_(PUPPET_NAME)));
    }

    /**
     * Steps out of the puppet. What was carried goes back into the puppet
     * when it survives and is dropped when it does not.
     */
    public static void release(final ServerPlayer pilot, final boolean puppetSurvives) {
        if (!isPiloting(pilot)) {
            return;
        }
        final CompoundTag state = pilot.getPersistentData().m_128469_(KEY);
        // The body is looked up before anything changes; when it is unloaded or dead, the stored
        // position and health are used instead.
        final Optional<PlayerClone> body = body(pilot);

        // What the puppet carried is saved before the pilot's own inventory comes back.
        final ListTag carried = pilot.m_150109_().m_36026_(new ListTag());
        // The drops are copies; the originals are cleared just below, so nothing is kept twice.
        if (!puppetSurvives) {
            // A lost puppet drops what it carried.
            for (int slot = 0; slot < pilot.m_150109_().m_6643_(); slot++) {
                final ItemStack stack = pilot.m_150109_().m_8020_(slot);
                if (!stack.m_41619_()) {
                    pilot.m_7197_(stack.m_41777_(), true, false);
                }
            }
        }
        pilot.m_150109_().m_6211_();
        // Restores the inventory that take saved.
        pilot.m_150109_().m_36035_(state.m_128437_(PILOT_INVENTORY, Tag.TAG_COMPOUND));

        if (puppetSurvives) {
            // keepInPuppet must run first so the respawned puppet loads with what the pilot
            // carried.
            keepInPuppet(state, carried);
            // The respawn happens while the player still stands at the puppet's place and still
            // has the puppet's health, and restorePuppet copies both.
            restorePuppet(pilot, state);
        } else {
            // The puppet is forgotten by the id stored at take.
            Puppets.forget(pilot.f_8924_, state.m_128342_(PUPPET_ID));
            pilot.m_5661_(Component.m_237115_("message.jjkf3.puppet.lost_while_piloting"), false);
        }

        // Removing the key ends piloting before the teleport home.
        pilot.getPersistentData().m_128473_(KEY);
        final AttributeInstance max = pilot.m_21051_(Attributes.f_22276_);
        max.m_22120_(PUPPET_HEALTH);
        pilot.m_21195_(MobEffects.f_19600_);
        pilot.m_21195_(Jjkf3Effects.PUPPETEERING.get());

        // Falls back to the overworld when the stored dimension is not loaded.
        final ServerLevel home = Optional.ofNullable(pilot.f_8924_.m_129880_(dimension(state))).orElse(pilot.f_8924_.m_129783_());
        final Vec3 back = body.map(Entity::m_20182_)
                .orElse(new Vec3(state.m_128459_(BODY_X), state.m_128459_(BODY_Y), state.m_128459_(BODY_Z)));
        final float health = body.map(LivingEntity::m_21223_).orElse(state.m_128457_(BODY_HEALTH));
        pilot.m_8999_(home, back.f_82479_, back.f_82480_, back.f_82481_, pilot.m_146908_(), pilot.m_146909_());
        // Leaving the body alone for a moment shows too.
        Frailty.apply(pilot);
        // Health is set after Frailty.apply so the clamp uses the maximum in effect after that
        // call; with a maximum of 20, a stored 30 becomes 20 and a stored 0 becomes 1.
        pilot.m_21153_(Math.max(Math.min(health, pilot.m_21233_()), 1.0f));
        // The chunk is unforced from the stored coordinates whether or not the body was found.
        home.m_8602_(state.m_128451_(BODY_CHUNK_X), state.m_128451_(BODY_CHUNK_Z), false);
        body.ifPresent(Entity::m_146870_);
        Appearance.refresh(pilot);
    }

    /** Stores the carried inventory in the puppet's saved data. */
    private static void keepInPuppet(final CompoundTag state, final ListTag carried) {
        // getCompound returns a fresh empty compound when a key is missing, so each level is put
        // back explicitly.
        final CompoundTag puppet = state.m_128469_(PUPPET);
        final CompoundTag data = puppet.m_128469_(FORGE_DATA);
        data.m_128365_(PUPPET_INVENTORY, carried);
        puppet.m_128365_(FORGE_DATA, data);
        state.m_128365_(PUPPET, puppet);
    }

    private static void restorePuppet(final ServerPlayer pilot, final CompoundTag state) {
        // The puppet is loaded from its saved tag and placed at the player's current position,
        // which is still the puppet's place because the teleport home comes later.
        final Entity restored = EntityType.m_20645_(withType(state.m_128469_(PUPPET)), pilot.m_284548_(), puppet -> {
            puppet.m_7678_(pilot.m_20185_(), pilot.m_20186_(), pilot.m_20189_(), pilot.m_146908_(), 0.0f);
            return puppet;
        });
        // An entity of any other type is not added to the level.
        if (restored instanceof final MechamaruPuppet puppet) {
            // The pilot's health still reflects the puppet at this point, and it is capped at the
            // puppet's maximum.
            puppet.m_21153_(Math.min(pilot.m_21223_(), puppet.m_21233_()));
            pilot.m_284548_().m_7967_(puppet);
            // Remembered so that Puppets can find the respawned entity again.
            Puppets.remember(puppet);
        }
    }

    /** The saved puppet has no entity id; it is put back so the puppet can be loaded. */
    private static CompoundTag withType(final CompoundTag saved) {
        // Works on a copy, so the stored state is left unchanged.
        final CompoundTag tag = saved.m_6426_();
        tag.m_128359_("id", Jjkf3Entities.MECHAMARU_PUPPET.getId().toString());
        return tag;
    }

    private static ResourceKey<Level> dimension(final CompoundTag state) {
        // tryParse gives null for malformed text, and the overworld is used then.
        final ResourceLocation location = ResourceLocation.m_135820_(state.m_128461_(BODY_DIMENSION));
        return location == null ? Level.f_46428_ : ResourceKey.m_135785_(Registries.f_256858_, location);
    }

    /** Someone struck the body: the pilot is told. */
    static void bodyHurt(final PlayerClone body) {
        // Acts only when the owner is online; true sends the message to the action bar, and the
        // sound plays for that player alone.
        body.owner().map(body.m_20194_().m_6846_()::m_11259_).ifPresent(pilot -> {
            pilot.m_5661_(Component.m_237115_("message.jjkf3.pilot.body_attacked"), true);
            pilot.m_6330_(SoundEvents.f_12210_.m_203334_(), SoundSource.PLAYERS, 1.0f, 0.6f);
        });
    }

    /** Killing the body kills the pilot; the puppet is left behind. */
    static void bodyKilled(final PlayerClone body, final DamageSource source) {
        // Acts only when the owner is online and still piloting.
        body.owner().map(body.m_20194_().m_6846_()::m_11259_).filter(Pilot::isPiloting).ifPresent(pilot -> {
            // Releasing first respawns the puppet and brings the player back to their own body,
            // inventory and place before the damage is dealt.
            release(pilot, true);
            pilot.m_6469_(source, 1.0E9f);
        });
    }
}
