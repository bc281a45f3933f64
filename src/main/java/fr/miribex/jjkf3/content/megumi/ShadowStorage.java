package fr.miribex.jjkf3.content.megumi;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.content.Animations;
import fr.miribex.jjkf3.incapacitation.Incapacitation;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.ShadowPoolPacket;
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

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

/**
 * <p>
 *     Le stockage d'armes dans l'ombre de Megumi. Une fois ouvert, les armes tenues ou jetées s'y rangent,
 *     et l'arme choisie peut en être tirée.</p>
 *
 * <p>
 *     Le contenu de chaque réserve vit dans {@link StoredWeapons}; les visuels sont confiés au showcase.
 *     Cette classe ne garde que l'état d'une ouverture: qui a ouvert, et quand fermer tout seul.</p>
 */
public final class ShadowStorage {
    /** Le nombre de ticks sans appui tolérés avant que le stockage ne se ferme. */
    private static final int GROUNDLESS_TICKS = 5;

    /** La distance sous les pieds que l'on considère encore comme un appui. */
    private static final double GROUND_PROBE = 0.2;

    /** L'état d'une ouverture en cours. */
    private static final class Pool {
        /** Le nombre de ticks passés sans appui sous les pieds. */
        private int groundless;
    }

    /** Une entrée par joueur dont le stockage est ouvert. Jamais persistée. */
    private static final Map<UUID, Pool> OPEN = new HashMap<>();

    private ShadowStorage() {}

    /**
     * @param megumi le joueur à interroger
     * @return {@code true} si le stockage de Megumi est ouvert pour lui
     */
    public static boolean isOpen(ServerPlayer megumi) {
        return OPEN.containsKey(megumi.m_20148_());
    }

    /**
     * Le stockage exige la fonctionnalité activée, un joueur non neutralisé et la technique 6 active.
     *
     * @param megumi le joueur à interroger
     * @return {@code true} si Megumi peut se servir du stockage
     */
    static boolean canUse(ServerPlayer megumi) {
        return Jjkf3Features.MEGUMI_SHADOWS.isEnabled(megumi.m_9236_())
                && !Incapacitation.isIncapacitated(megumi)
                && JjcPlayer.of(megumi).filter(jjc -> jjc.activeTechnique() == MegumiEnhancement.TECHNIQUE).isPresent();
    }

    /**
     * @param megumi le joueur possesseur
     * @return sa réserve d'ombre
     */
    static WeaponStorage storage(ServerPlayer megumi) {
        return StoredWeapons.of(megumi.f_8924_).storage(megumi.m_20148_(), StorageKind.SHADOW);
    }

    /**
     * Ouvre ou ferme le stockage. L'ouverture coûte de l'énergie maudite (gratuite en créatif) et exige
     * d'être au sol; la fermeture est toujours permise.
     *
     * @param megumi le joueur concerné
     * @return {@code true} si la demande a été traitée (ouverture, fermeture, ou refus faute d'énergie)
     */
    public static boolean toggle(ServerPlayer megumi) {
        // An already open storage always closes here, even when the player can no longer use it or
        // is off the ground, so a player can never be stuck with it open.
        if (isOpen(megumi)) {
            close(megumi);
            return true;
        }
        // Opening needs the player on the ground itself; the looser probe in isGrounded only
        // applies to staying open.
        if (!canUse(megumi) || !megumi.m_20096_()) {
            return false;
        }
        double cost = Jjkf3Config.weaponStorage().shadowOpenCost();
        // Creative players skip the energy check entirely; otherwise energy is only deducted when
        // it covers the full cost, so it never goes below zero here.
        boolean paid = megumi.m_7500_()
                || JjcPlayer.of(megumi).filter(jjc -> jjc.cursedEnergy() >= cost)
                .map(jjc -> {
                    jjc.changeCursedEnergy(-cost);
                    return true;
                }).orElse(false);
        // A refusal for lack of energy still returns true: the request was handled, and the player
        // has been told why.
        if (!paid) {
            megumi.m_5661_(Component.m_237115_(
                    "message.jjkf3.shadow_storage.no_energy"), true);
            return true;
        }
        // The entry is added before the showcase, packet and announce calls, so anything they
        // check through isOpen already sees the storage as open.
        OPEN.put(megumi.m_20148_(), new Pool());
        Animations.play(megumi, "shadow_open");
        Showcases.show(megumi, Showcase.SHADOW_RING, Showcase.Event.OPEN, storage(megumi));
        megumi.m_9236_().m_5594_(null, megumi.m_20183_(), SoundEvents.f_215740_,
                SoundSource.PLAYERS, 0.6F, 0.7F);
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> megumi), new ShadowPoolPacket(true));
        announce(megumi);
        return true;
    }

    /**
     * Ferme le stockage s'il est ouvert; son contenu reste tel quel.
     *
     * @param megumi le joueur concerné
     */
    public static void close(ServerPlayer megumi) {
        // Removing first makes close idempotent: a second call finds no entry and sends no packet,
        // sound or visuals.
        Pool pool = OPEN.remove(megumi.m_20148_());
        if (pool == null) {
            return;
        }
        // The close event carries an empty list and an empty stack, since there is no content to
        // show once closed.
        Showcases.send(megumi, Showcase.SHADOW_RING, Showcase.Event.CLOSE, List.of(), 0, ItemStack.f_41583_, null);
        megumi.m_9236_().m_5594_(null, megumi.m_20183_(), SoundEvents.f_12209_.m_203334_(),
                SoundSource.PLAYERS, 0.5F, 0.5F);
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> megumi), new ShadowPoolPacket(false));
    }

    // ---
    // Le dépôt dans l'ombre.
    // ---

    /**
     * Range l'arme de la main donnée, si le stockage est ouvert et l'arme rangeable.
     *
     * @param megumi le joueur concerné
     * @param hand la main concernée
     * @return {@code true} si l'arme est entrée dans le stockage
     */
    public static boolean storeHeld(ServerPlayer megumi, InteractionHand hand) {
        ItemStack held = megumi.m_21120_(hand);
        // The order matters: store is only reached for an open storage and a storable stack, and
        // it has side effects and messages of its own.
        if (!isOpen(megumi) || !Weapons.isStorable(held) || !store(megumi, held)) {
            return false;
        }
        // The hand is only emptied once store has accepted the stack; a full storage leaves the
        // weapon in hand.
        megumi.m_21008_(hand, ItemStack.f_41583_);
        return true;
    }

    /**
     * Range une arme jetée par le joueur, si le stockage est ouvert et l'arme rangeable; l'entité jetée
     * disparaît alors.
     *
     * @param megumi le lanceur
     * @param tossed l'entité jetée
     * @return {@code true} si l'arme est entrée dans le stockage
     */
    public static boolean storeTossed(ServerPlayer megumi, ItemEntity tossed) {
        ItemStack thrown = tossed.m_32055_();
        if (!isOpen(megumi) || !Weapons.isStorable(thrown) || !store(megumi, thrown)) {
            return false;
        }
        // The tossed entity is discarded only after a successful store, so a full storage leaves
        // the weapon on the ground.
        tossed.m_146870_();
        return true;
    }

    /**
     * Range une arme dans la réserve, sauf si elle est pleine. Les effets ne sont joués qu'une fois l'arme
     * rangée.
     *
     * @param megumi le joueur concerné
     * @param weapon l'arme à ranger
     * @return {@code true} si l'arme est entrée dans la réserve
     */
    private static boolean store(ServerPlayer megumi, ItemStack weapon) {
        WeaponStorage storage = storage(megumi);
        // A full storage refuses with a message and changes nothing, which lets callers keep the
        // weapon where it was.
        if (storage.isFull(StorageKind.SHADOW.capacity())) {
            megumi.m_5661_(Component.m_237115_(
                    "message.jjkf3.shadow_storage.full"), true);
            return false;
        }
        storage.store(weapon);
        // The store is marked changed right after the mutation so that it gets saved.
        StoredWeapons.of(megumi.f_8924_).changed();
        Animations.play(megumi, "shadow_sink");
        Showcases.move(megumi, Showcase.SHADOW_RING, Showcase.Event.STORED, storage, weapon, megumi);
        megumi.m_9236_().m_5594_(null, megumi.m_20183_(), SoundEvents.f_11745_,
                SoundSource.PLAYERS, 0.8F, 0.6F);
        megumi.m_5661_(Component.m_237110_(
                "message.jjkf3.shadow_storage.stored", weapon.m_41786_()), true);
        return true;
    }

    // ---
    // Le prélèvement.
    // ---

    /**
     * Tire l'arme choisie de la réserve dans la main principale, qui doit être libre. Une réserve vide le
     * signale sans rien déplacer.
     *
     * @param megumi le joueur concerné
     * @return {@code true} si le stockage était ouvert et la main libre
     */
    public static boolean draw(ServerPlayer megumi) {
        // Drawing needs an empty main hand; otherwise it returns false without touching the
        // storage.
        if (!isOpen(megumi) || !megumi.m_21205_().m_41619_()) {
            return false;
        }
        WeaponStorage storage = storage(megumi);
        // takeSelected removes the weapon from storage; on an empty storage nothing moves and the
        // empty message is shown.
        return storage.takeSelected().map(weapon -> {
            StoredWeapons.of(megumi.f_8924_).changed();
            megumi.m_21008_(InteractionHand.MAIN_HAND, weapon);
            Animations.play(megumi, "shadow_draw");
            Showcases.move(megumi, Showcase.SHADOW_RING, Showcase.Event.TAKEN, storage, weapon, megumi);
            megumi.m_9236_().m_5594_(null, megumi.m_20183_(), SoundEvents.f_11745_,
                    SoundSource.PLAYERS, 0.8F, 1.2F);
            megumi.m_5661_(Component.m_237110_(
                    "message.jjkf3.shadow_storage.drawn", weapon.m_41786_()), true);
            return true;
        }).orElseGet(() -> {
            megumi.m_5661_(Component.m_237115_(
                    "message.jjkf3.shadow_storage.empty"), true);
            // An empty storage still returns true: the storage was open and the hand free, so the
            // request counts as handled.
            return true;
        });
    }

    /**
     * Fait défiler le choix de l'arme.
     *
     * @param megumi le joueur concerné
     * @param direction le sens du défilement
     */
    public static void cycle(ServerPlayer megumi, int direction) {
        if (!isOpen(megumi)) {
            return;
        }
        // Cycling changes the saved selection, hence the changed call that follows.
        storage(megumi).cycle(direction);
        StoredWeapons.of(megumi.f_8924_).changed();
        // Montre aussitôt l'arme choisie.
        Showcases.show(megumi, Showcase.SHADOW_RING, Showcase.Event.CHOSEN, storage(megumi));
        megumi.m_9236_().m_5594_(null, megumi.m_20183_(), SoundEvents.f_144054_,
                SoundSource.PLAYERS, 0.6F, 0.8F);
        announce(megumi);
    }

    /**
     * Annonce l'arme choisie, ou l'absence d'arme.
     *
     * @param megumi le joueur concerné
     */
    private static void announce(ServerPlayer megumi) {
        WeaponStorage storage = storage(megumi);
        // The position is shown 1-based: a selectedIndex of 0 out of 3 weapons reads as 1 of 3.
        megumi.m_5661_(storage.selected()
                .map(weapon -> Component.m_237110_("message.jjkf3.shadow_storage.chosen",
                        weapon.m_41786_(), storage.selectedIndex() + 1, storage.size()))
                .orElse(Component.m_237115_("message.jjkf3.shadow_storage.empty")), true);
    }

    // ---
    // Le temps qui passe.
    // ---

    /**
     * Ferme le stockage quand Megumi ne peut plus s'en servir, n'est plus en vie, ou reste plus de
     * {@link #GROUNDLESS_TICKS} ticks sans appui.
     *
     * @param megumi le joueur concerné
     */
    static void tick(ServerPlayer megumi) {
        Pool pool = OPEN.get(megumi.m_20148_());
        if (pool == null) {
            return;
        }
        // Any tick with support resets the counter; only consecutive unsupported ticks count.
        pool.groundless = isGrounded(megumi) ? 0 : pool.groundless + 1;
        // With GROUNDLESS_TICKS at 5, the storage closes on the sixth unsupported tick in a row.
        // Losing the technique, incapacitation or death also closes it.
        if (!canUse(megumi) || !megumi.m_6084_() || pool.groundless > GROUNDLESS_TICKS) {
            close(megumi);
        }
    }

    /** Au moindre saut, le stockage se ferme. */
    static void onJump(ServerPlayer megumi) {
        if (isOpen(megumi)) {
            close(megumi);
        }
    }

    /**
     * Megumi a un appui s'il est au sol, ou si un obstacle se trouve à moins de {@link #GROUND_PROBE} sous
     * ses pieds.
     *
     * @param megumi le joueur concerné
     * @return {@code true} s'il a un appui
     */
    private static boolean isGrounded(ServerPlayer megumi) {
        return megumi.m_20096_()
                || !megumi.m_9236_().m_45756_(megumi, megumi.m_20191_().m_82386_(0.0, -GROUND_PROBE, 0.0));
    }

    // ---
    // Les ombres sans joueur.
    // ---

    /**
     * @param entity une entité quelconque
     * @return {@code true} s'il s'agit d'un Megumi non joueur de JujutsuCraft
     */
    static boolean isNpcMegumi(LivingEntity entity) {
        return entity.m_6095_() == JujutsucraftModEntities.FUSHIGURO_MEGUMI.get()
                || entity.m_6095_() == JujutsucraftModEntities.FUSHIGURO_MEGUMI_SHIBUYA.get();
    }

    /**
     * Joue les effets d'ombre quand un Megumi non joueur sort une arme d'une main vide, ou en range une.
     *
     * @param megumi le Megumi non joueur
     * @param from l'objet tenu avant
     * @param to l'objet tenu après
     */
    static void npcExchanged(LivingEntity megumi, ItemStack from, ItemStack to) {
        // Only a swap between an empty hand and a storable weapon counts; a swap from one weapon
        // to another plays nothing.
        boolean drawn = from.m_41619_() && Weapons.isStorable(to);
        boolean sunk = Weapons.isStorable(from) && to.m_41619_();
        // Effects are only played on a server level, because the burst needs a ServerLevel.
        if ((drawn || sunk) && megumi.m_9236_() instanceof ServerLevel level) {
            Shadows.burst(level, megumi.m_20182_());
            level.m_5594_(null, megumi.m_20183_(), SoundEvents.f_11745_,
                    SoundSource.HOSTILE, 0.8F, drawn ? 1.2F : 0.6F);
        }
    }

    /**
     * Ferme le stockage d'un joueur. Le contenu de la réserve reste dans {@link StoredWeapons}.
     *
     * @param megumi le joueur concerné
     */
    static void forget(ServerPlayer megumi) {
        // Closing leaves the stored weapons untouched; only the open state in OPEN is dropped.
        close(megumi);
    }
}
