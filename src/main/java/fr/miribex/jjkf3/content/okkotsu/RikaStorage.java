/*
 * Tracks open weapon chests, one per Rika, in a static map keyed by her UUID, and routes the
 * owning Yuta's clicks and cycling into his weapon storage. Both interact and cycle first check
 * serves, then open or close the chest, store the held weapon, hand out the selected one or move
 * the selection. Opening records whether Rika already had no AI and the current game time, then
 * freezes her; close restores that flag and drops the entry. tick closes any chest whose
 * conditions lapse, and touch keeps a chest alive while it is in use. Every storage change is
 * followed by StoredWeapons.changed().
 */
package fr.miribex.jjkf3.content.okkotsu;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.content.Animations;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.storage.Showcase;
import fr.miribex.jjkf3.storage.Showcases;
import fr.miribex.jjkf3.storage.StorageKind;
import fr.miribex.jjkf3.storage.StoredWeapons;
import fr.miribex.jjkf3.storage.WeaponStorage;
import fr.miribex.jjkf3.storage.Weapons;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Yuta's weapons, kept by Rika. Crouch + right click on her opens or closes
 * the chest; a plain right click stores the held weapon or hands out the
 * selected one.
 */
public final class RikaStorage {

    /**
     * One open chest: the player who opened it, which forget compares by identity, and Rika's AI
     * flag from before it opened.
     */
    private static final class Chest {
        private final ServerPlayer yuta;
        /** Whether Rika already had no AI before the chest opened; restored on close. */
        private final boolean rikaHadNoAi;
        /**
         * Game time of the last gesture at an open chest. With a gesture at 1000, tick closes the
         * chest at 1201, the first time the gap exceeds IDLE_TICKS.
         */
        private long lastGesture;

        Chest(ServerPlayer yuta, boolean rikaHadNoAi, long now) {
            this.yuta = yuta;
            this.rikaHadNoAi = rikaHadNoAi;
            this.lastGesture = now;
        }
    }

    /** Okkotsu's technique id in JJC. */
    private static final int OKKOTSU = 5;

    /** The absence after which the chest is considered forgotten (10 s). */
    private static final int IDLE_TICKS = 200;

    /**
     * Distance from Yuta to Rika above which tick closes the chest.
     */
    private static final double REACH = 8.0;

    /**
     * At most one entry per Rika, since each is keyed by her UUID. It is static, so entries from
     * every level live here until close or forget removes them.
     */
    private static final Map<UUID, Chest> OPEN = new HashMap<>();

    private RikaStorage() {}

    /** Is this a living, weapon-keeping Rika belonging to this very Yuta? */
    static boolean serves(Entity rika, ServerPlayer yuta) {
        // Every condition must hold: a living, weapon-keeping Rika, the feature enabled in Yuta's
        // level, Yuta having the technique, and this player as her master.
        return rika instanceof LivingEntity living && Rika.keepsWeapons(rika) && rika.m_6084_()
                && Jjkf3Features.RIKA.isEnabled(yuta.m_9236_())
                && isYuta(yuta) && Rika.master(living).filter(yuta::equals).isPresent();
    }

    /** Is this player Yuta, with Rika at his side? */
    public static boolean attends(ServerPlayer yuta) {
        return isYuta(yuta) && Rika.isWith(yuta);
    }

    private static boolean isYuta(ServerPlayer player) {
        // Without JJC data the player is not Yuta. Otherwise either the innate or the active
        // technique equal to OKKOTSU is enough.
        return JjcPlayer.of(player)
                .filter(jjc -> jjc.innateTechnique() == OKKOTSU
                        || jjc.activeTechnique() == OKKOTSU)
                .isPresent();
    }

    static WeaponStorage storage(ServerPlayer yuta) {
        // One RIKA storage per player UUID, held in the server-wide StoredWeapons.
        return StoredWeapons.of(yuta.f_8924_).storage(yuta.m_20148_(), StorageKind.RIKA);
    }

    public static boolean isOpen(Entity rika) {
        return OPEN.containsKey(rika.m_20148_());
    }

    /**
     * A right click on her: a storable weapon in hand is stored; otherwise the
     * selected weapon is handed out, unless something else is held while the
     * chest is shut.
     */
    public static boolean interact(ServerPlayer yuta, Entity target) {
        // Returning false leaves the click unhandled here.
        if (!serves(target, yuta)) {
            return false;
        }
        LivingEntity rika = (LivingEntity) target;
        // Crouch + right click: open or close the chest without storing anything.
        if (yuta.m_6144_()) {
            if (isOpen(rika)) {
                close(rika);
            } else {
                open(rika, yuta);
            }
            return true;
        }
        // Refreshes the idle clock first, so storing or drawing also keeps an open chest from
        // timing out.
        touch(rika);
        ItemStack held = yuta.m_21205_();
        if (Weapons.isStorable(held)) {
            return store(yuta, rika, held);
        }
        // A shut chest ignores a held item that cannot be stored. An open one still hands out the
        // selected weapon, and hand moves the held item aside.
        if (!held.m_41619_() && !isOpen(rika)) {
            return false;
        }
        hand(yuta, rika);
        return true;
    }

    static void open(LivingEntity rika, ServerPlayer yuta) {
        // The flag is read before no AI is forced below; otherwise close would always restore
        // true.
        OPEN.put(rika.m_20148_(),
                new Chest(yuta, rika instanceof Mob mob && mob.m_21525_(), rika.m_9236_().m_46467_()));
        // Clears her target, stops her navigation and turns her AI off, so she stays put while the
        // chest is open.
        if (rika instanceof Mob mob) {
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
            mob.m_21557_(true);
        }
        face(rika, yuta);
        rika.m_9236_().m_5594_(null, rika.m_20183_(), SoundEvents.f_11889_,
                SoundSource.PLAYERS, 0.9f, 0.6f);
        rika.m_9236_().m_5594_(null, rika.m_20183_(), SoundEvents.f_11794_,
                SoundSource.PLAYERS, 0.8f, 0.7f);
        var storage = storage(yuta);
        Showcases.show(rika, Showcase.RIKA_CHEST, Showcase.Event.OPEN, storage);
        announce(yuta, storage);
    }

    public static void close(LivingEntity rika) {
        // remove returns null when no chest is open, so repeated closes, as struck and forget may
        // cause, do nothing.
        var chest = OPEN.remove(rika.m_20148_());
        if (chest == null) {
            return;
        }
        if (rika instanceof Mob mob) {
            mob.m_21557_(chest.rikaHadNoAi);
        }
        rika.m_9236_().m_5594_(null, rika.m_20183_(), SoundEvents.f_11888_,
                SoundSource.PLAYERS, 0.9f, 0.6f);
        Showcases.send(rika, Showcase.RIKA_CHEST, Showcase.Event.CLOSE,
                List.of(), 0, ItemStack.f_41583_, null);
    }

    private static boolean store(ServerPlayer yuta, LivingEntity rika, ItemStack held) {
        var storage = storage(yuta);
        // A full storage still consumes the click, and the weapon stays in hand.
        if (storage.isFull(StorageKind.RIKA.capacity())) {
            yuta.m_5661_(
                    Component.m_237115_("message.jjkf3.rika_storage.full"), true);
            return true;
        }
        // The storage is marked changed and the hand is emptied only after the weapon is stored.
        storage.store(held);
        StoredWeapons.of(yuta.f_8924_).changed();
        yuta.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        Animations.play(yuta, "storage_give");
        rika.m_9236_().m_5594_(null, rika.m_20183_(), SoundEvents.f_11745_,
                SoundSource.PLAYERS, 0.9f, 0.7f);
        yuta.m_5661_(Component.m_237110_(
                "message.jjkf3.rika_storage.stored", held.m_41786_()), true);
        // An open chest shows STORED; a shut one plays the CLOSE event instead.
        Showcases.move(rika, Showcase.RIKA_CHEST,
                isOpen(rika) ? Showcase.Event.STORED : Showcase.Event.CLOSE,
                storage, held, yuta);
        return true;
    }

    private static void hand(ServerPlayer yuta, LivingEntity rika) {
        var storage = storage(yuta);
        ItemStack held = yuta.m_21205_();
        // With nothing stored, the hand is left untouched.
        if (storage.isEmpty()) {
            // Nothing stored: just say so.
            yuta.m_5661_(
                    Component.m_237115_("message.jjkf3.rika_storage.empty"), true);
            return;
        }
        // If there is no selected weapon to take, nothing happens and no message is sent.
        storage.takeSelected().ifPresent(weapon -> {
            StoredWeapons.of(yuta.f_8924_).changed();
            yuta.m_21008_(InteractionHand.MAIN_HAND, weapon);
            // The hand must not swallow what was already in it.
            ItemStack rest = held.m_41777_();
            // Only a non-empty previous item is kept. The copy goes into the inventory, and if
            // that fails it is dropped at the player.
            if (!held.m_41619_() && !yuta.m_150109_().m_36054_(rest)) {
                yuta.m_36176_(rest, false);
            }
            Animations.play(yuta, "storage_take");
            rika.m_9236_().m_5594_(null, rika.m_20183_(), SoundEvents.f_11745_,
                    SoundSource.PLAYERS, 0.9f, 1.2f);
            yuta.m_5661_(Component.m_237110_(
                    "message.jjkf3.rika_storage.drawn", weapon.m_41786_()), true);
            Showcases.move(rika, Showcase.RIKA_CHEST,
                    isOpen(rika) ? Showcase.Event.TAKEN : Showcase.Event.CLOSE,
                    storage, weapon, yuta);
        });
    }

    /**
     * The sign and size of direction are passed straight to the storage's cycle.
     */
    public static void cycle(ServerPlayer yuta, Entity target, int direction) {
        if (!serves(target, yuta)) {
            return;
        }
        LivingEntity rika = (LivingEntity) target;
        if (!isOpen(rika)) {
            // Cycling at a shut chest only opens it.
            open(rika, yuta);
            return;
        }
        touch(rika);
        var storage = storage(yuta);
        storage.cycle(direction);
        StoredWeapons.of(yuta.f_8924_).changed();
        rika.m_9236_().m_5594_(null, rika.m_20183_(), SoundEvents.f_11746_,
                SoundSource.PLAYERS, 0.7f, 1.1f);
        Showcases.show(rika, Showcase.RIKA_CHEST, Showcase.Event.CHOSEN, storage);
        announce(yuta, storage);
    }

    private static void announce(ServerPlayer yuta, WeaponStorage storage) {
        // The position is shown 1-based: selectedIndex 0 of 3 weapons reads as 1 of 3. With no
        // selection, the empty message is shown.
        yuta.m_5661_(storage.selected()
                .<Component>map(weapon -> Component.m_237110_(
                        "message.jjkf3.rika_storage.chosen",
                        weapon.m_41786_(), storage.selectedIndex() + 1, storage.size()))
                .orElse(Component.m_237115_("message.jjkf3.rika_storage.empty")), true);
    }

    private static void touch(LivingEntity rika) {
        var chest = OPEN.get(rika.m_20148_());
        if (chest != null) {
            chest.lastGesture = rika.m_9236_().m_46467_();
        }
    }

    static void face(LivingEntity rika, Entity towards) {
        // Horizontal offset from Rika to the entity she should face.
        Vec3 to = towards.m_20182_().m_82546_(rika.m_20182_());
        // Degrees per radian, in float precision.
        float yaw = (float) (Mth.m_14136_(to.f_82481_, to.f_82479_) * 57.2957763671875) - 90f;
        // Body, head and stored body rotation all get the same yaw, so she turns as a whole.
        rika.m_146922_(yaw);
        rika.m_5616_(yaw);
        rika.f_20883_ = yaw;
    }

    /**
     * Does nothing unless a chest is open, so it can be called every tick for any Rika.
     */
    static void tick(LivingEntity rika) {
        var chest = OPEN.get(rika.m_20148_());
        if (chest == null) {
            return;
        }
        var yuta = chest.yuta;
        long now = rika.m_9236_().m_46467_();
        // Closes when Rika is dead, Yuta is removed or dead or in another level, more than REACH
        // away (8.5 closes, 8.0 does not), or idle beyond IDLE_TICKS.
        if (!rika.m_6084_() || yuta.m_213877_() || !yuta.m_6084_()
                || yuta.m_9236_() != rika.m_9236_()
                || yuta.m_20270_(rika) > REACH
                || now - chest.lastGesture > IDLE_TICKS) {
            close(rika);
            return;
        }
        face(rika, yuta);
        // Holding the chest: no drifting sideways, vertical motion kept.
        rika.m_20256_(rika.m_20184_().m_82542_(0, 1, 0));
    }

    /** Being hit closes the chest. */
    static void struck(LivingEntity rika) {
        close(rika);
    }

    /** The master left: every chest he had open is closed. */
    static void forget(ServerPlayer yuta) {
        // The entries are iterated over a copy, because close and remove change OPEN inside the
        // loop.
        List.copyOf(OPEN.entrySet()).stream()
                .filter(entry -> entry.getValue().yuta == yuta)
                .forEach(entry -> {
                    // Rika is looked up by UUID in Yuta's level. If no living entity is found, the
                    // entry is dropped directly, since close needs the entity.
                    var rika = yuta.m_284548_().m_8791_(entry.getKey());
                    if (rika instanceof LivingEntity living) {
                        close(living);
                    } else {
                        OPEN.remove(entry.getKey());
                    }
                });
    }
}
