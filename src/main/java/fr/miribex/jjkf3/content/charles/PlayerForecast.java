package fr.miribex.jjkf3.content.charles;

import fr.miribex.jjkf3.entity.Jjkf3Entities;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.jjc.JjcSkill;
import fr.miribex.jjkf3.network.ForecastGhostPacket;
import fr.miribex.jjkf3.network.ForecastPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.phantom.Phantoms;
import fr.miribex.jjkf3.technique.Aiming;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

/**
 * A player forecasted: the server keeps a ghost pose built from client samples, and a caster mimic
 * at that pose casts the player's techniques. Only the player and Charles see it.
 */
final class PlayerForecast extends Forecast {

    /** how far the mimic looks for a target when it casts. */
    private static final double AIM_RANGE = 48;

    private final ServerPlayer player;
    private final ForecastCaster caster;
    private ForecastPose ghost;
    private int heldSlot;

    private PlayerForecast(
        ServerPlayer player,
        ForecastCaster caster,
        UUID charles,
        long until,
        int delay
    ) {
        super(charles, until, delay);
        this.player = player;
        this.caster = caster;
        this.ghost = ForecastPose.of(player);
        // Tracked apart from the inventory, so the mimic holds what the ghost selected until
        // resync.
        this.heldSlot = player.m_150109_().f_35977_;
    }

    static PlayerForecast start (
        ServerPlayer player,
        UUID charles,
        long until,
        int delay
    ) {
        ForecastCaster caster = Jjkf3Entities.FORECAST_CASTER
            .get()
            .m_20615_(player.m_284548_());
        ForecastPose pose = ForecastPose.of(player);
        caster.stand(pose);
        // only the player and Charles are given the mimic.
        Phantoms.conjure(
            caster,
            player,
            viewer -> viewer == player || viewer.m_20148_().equals(charles)
        );
        player.m_284548_().m_7967_(caster);
        return new PlayerForecast(player, caster, charles, until, delay);
    }

    @Override
    LivingEntity body() {
        return player;
    }

    /** Fold one client move sample into the ghost pose. */
    void observeMove (
        double x,
        double y,
        double z,
        float yRot,
        float xRot,
        boolean posCh,
        boolean rotCh
    ) {
        // Position and rotation are applied only when the sample says they changed.
        ForecastPose next = ghost;
        if (posCh) next = next.moved(x, y, z);
        if (rotCh) next = next.turned(yRot, xRot);
        ghost = next;
    }

    void observeCrouch (boolean crouching) {
        ghost = ghost.crouched(crouching);
    }

    void observeSwing () {
        ghost = ghost.swung(1);
    }

    void observeHeldSlot (int slot) {
        this.heldSlot = slot;
    }

    /**
     * The player's technique key went down or up. On release the mimic
     * stops charging; on press, if the player may cast their selected move,
     * the mimic stands at the ghost pose with the player's data and held
     * item, aims at what it looks at and begins the technique, charging.
     */
    void techniqueKey (boolean pressed) {
        JjcEntity casting = JjcEntity.of(caster);
        if (!pressed) {
            casting.setChargeHeld(false);
            return;
        }
        Optional<JjcPlayer> jjc = JjcPlayer.of(player);
        // No cast if the mimic is busy or the player is on cooldown. Outside creative mode the
        // player also needs enough cursed energy for the selected move.
        if (
            jjc.isEmpty() ||
            casting.isCastingTechnique() ||
            player.m_21023_(
                JujutsucraftModMobEffects.COOLDOWN_TIME.get()
            ) ||
            !player.m_7500_() &&
            jjc.get().cursedEnergy() < jjc.get().selectedMoveCost()
        ) return;
        int skill = JjcSkill.encode(
            jjc.get().activeTechnique(),
            jjc.get().selectedMove()
        );
        caster.stand(ghost);
        // give the caster the player's persistent data, minus the
        // persisted player compound and this mod's own keys.
        caster
            .getPersistentData()
            .m_128391_(likeThePlayer());
        // A copy of the stack, so the mimic's item is not the player's own.
        caster.m_8061_(EquipmentSlot.MAINHAND, player.m_150109_().m_8020_(heldSlot).m_41777_());
        LivingEntity aimed = Aiming
            .aimed(caster, AIM_RANGE, entity ->
                    entity instanceof LivingEntity living &&
                    living.m_6084_() &&
                    entity != player &&
                    !Phantoms.isPhantom(entity))
            .map(LivingEntity.class::cast)
            .orElse(null);
        caster.m_6710_(aimed);
        // Charge is held before the cast begins, so it starts out charging.
        Phantoms.actAs(caster, () -> {
            casting.setChargeHeld(true);
            casting.beginTechnique(skill);
        });
    }

    private CompoundTag likeThePlayer () {
        // Works on a copy; the player's own data stays as it is.
        CompoundTag copy = player
            .getPersistentData()
            .m_6426_();
        copy.m_128473_("PlayerPersisted");
        // Key set copied first, since keys are removed while iterating.
        List
            .copyOf(copy.m_128431_())
            .stream()
            .filter(key -> key.startsWith("jjkf3:"))
            .forEach(copy::m_128473_);
        return copy;
    }

    @Override
    void tick (MinecraftServer server, long now) {
        replayDue(now);
        // the caster stands where the ghost is.
        caster.stand(ghost);
        // the player is sent their own current pose.
        Jjkf3Network.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new ForecastPacket(true, Optional.of(ForecastPose.of(player)), false)
        );
        // Charles sees the ghost only while his eyes can find the player.
        ServerPlayer charles = server
            .m_6846_()
            .m_11259_(charles());
        // Charles gets the packet only in the player's level, and never when Charles is the
        // player.
        if (charles != null && charles != player && charles.m_9236_() == player.m_9236_()) {
            boolean seen = Foresight.sees(charles, player);
            ItemStack held = player.m_150109_().m_8020_(heldSlot);
            Jjkf3Network.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> charles),
                new ForecastGhostPacket(player.m_19879_(), seen ? Optional.of(ghost) : Optional.empty(), held)
            );
        }
        // a swing is shown for one tick only.
        if (ghost.attackAnim() > 0) ghost = ghost.swung(0);
    }

    @Override
    void resync () {
        forgetDeferred();
        JjcEntity.of(caster).interruptTechnique();
        // nothing the caster spawned outlives the resync.
        Phantoms.dispelOffspring(caster);
        // Teleports the client back to the server position and selected slot, throwing away the
        // ghost's lead.
        player.f_8906_.m_9774_(
            player.m_20185_(),
            player.m_20186_(),
            player.m_20189_(),
            player.m_146908_(),
            player.m_146909_()
        );
        player.f_8906_.m_9829_(new ClientboundSetCarriedItemPacket(player.m_150109_().f_35977_));
        // the ghost follows the player's selected slot again.
        heldSlot = player.m_150109_().f_35977_;
        ghost = ForecastPose.of(player);
        caster.stand(ghost);
        Jjkf3Network.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new ForecastPacket(true, Optional.of(ghost), true)
        );
    }

    @Override
    void end () {
        // resync first, so the player's client is back at their real position before the forecast
        // ends.
        resync();
        // remove the caster before telling the player the forecast is over.
        Phantoms.dispel(caster);
        Jjkf3Network.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            ForecastPacket.over()
        );
        if (player.m_20194_() != null) {
            ServerPlayer charles = player
                .m_20194_()
                .m_6846_()
                .m_11259_(charles());
            // Clears Charles's view of the ghost even if he is in another level.
            if (charles != null) Jjkf3Network.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> charles),
                new ForecastGhostPacket(player.m_19879_(), Optional.empty(), ItemStack.f_41583_)
            );
        }
    }
}
