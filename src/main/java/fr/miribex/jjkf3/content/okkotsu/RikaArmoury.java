package fr.miribex.jjkf3.content.okkotsu;

import fr.miribex.jjkf3.storage.Showcase;
import fr.miribex.jjkf3.storage.Showcases;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/**
 * Rika hands weapons to a mob master: an Infinity-piercing tool against a
 * target under Infinity, his own kept weapon back once that is over, and
 * Okkotsu's sword when he fights empty-handed.
 */
final class RikaArmoury {

    /** Persistent-data key for the weapon the master held before a hand-off. */
    private static final String KEPT = "jjkf3:rika_kept";

    /** Ticks between opening the chest and handing the tool over. */
    private static final int HANDING_TICKS = 50;

    /** How close the master must be for Rika to arm him. */
    private static final double REACH = 16.0;

    /**
     * A tool waiting to be given, and the game tick at which it is due.
     */
    private record Handing(ItemStack tool, long dueTick) {}

    /** Pending hand-offs, keyed by Rika's UUID. */
    private static final Map<UUID, Handing> HANDING = new HashMap<>();

    private RikaArmoury() {}

    /**
     * Decides on one hand-off: a piercing tool against Infinity, the kept weapon back after it, or
     * a sword for empty hands.
     */
    static void think(LivingEntity rika) {
        Optional<Mob> masterMaybe = Rika.master(rika)
                .filter(Mob.class::isInstance).map(Mob.class::cast)
                .filter(m -> m.m_6084_() && m.m_20270_(rika) < REACH);
        // At most one hand-off per Rika at a time, and only for a living mob master under 16
        // blocks from a whole Rika2.
        if (masterMaybe.isEmpty() || HANDING.containsKey(rika.m_20148_()) || !Rika.keepsWeapons(rika)) return;
        Mob yuta = masterMaybe.get();
        LivingEntity target = yuta.m_5448_();
        boolean inTarget = target != null && target.m_6084_() && hasInfinity(target);
        // Holding either piercing tool counts as armed already, so no second one is sent.
        boolean pierced = piercesInfinity(yuta.m_21205_());

        if (inTarget && !pierced) {
            // Pick one of the two Infinity-piercing tools at random and start the hand-off.
            ItemStack tool = new ItemStack(yuta.m_217043_().m_188499_()
                    ? JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get()
                    : JujutsucraftModItems.BLACK_ROPE.get());
            RikaStorage.face(rika, yuta);
            Showcases.send(rika, Showcase.RIKA_CHEST, Showcase.Event.OPEN, List.of(tool), 0, ItemStack.f_41583_, null);
            rika.m_9236_().m_5594_(null, rika.m_20183_(),
                    SoundEvents.f_11889_, SoundSource.HOSTILE, 0.8f, 0.8f);
            // The tool is given 50 ticks later in tick, leaving time for the chest to open.
            HANDING.put(rika.m_20148_(), new Handing(tool, rika.m_9236_().m_46467_() + HANDING_TICKS));
        } else if (!inTarget && pierced && yuta.getPersistentData().m_128441_(KEPT)) {
            // Infinity is gone: give back the weapon he held before.
            give(rika, yuta, ItemStack.m_41712_(yuta.getPersistentData().m_128469_(KEPT)));
            yuta.getPersistentData().m_128473_(KEPT);
        } else if (target != null && yuta.m_21205_().m_41619_()) {
            give(rika, yuta, new ItemStack(JujutsucraftModItems.SWORD_OKKOTSU_YUTA.get()));
        }
    }

    static void tick(LivingEntity rika) {
        Handing handing = HANDING.get(rika.m_20148_());
        if (handing == null) return;
        long now = rika.m_9236_().m_46467_();
        if (now < handing.dueTick()) return;
        // The entry is dropped even when the master is gone, so a failed hand-off is not retried.
        HANDING.remove(rika.m_20148_());
        Rika.master(rika).filter(Mob.class::isInstance).map(Mob.class::cast)
                .filter(LivingEntity::m_6084_)
                .ifPresent(yuta -> {
                    // Keep what he was holding so it can be given back later.
                    ItemStack held = yuta.m_21205_();
                    // Empty hands store nothing, so later the piercing tool is simply kept.
                    if (!held.m_41619_())
                        yuta.getPersistentData().m_128365_(KEPT, held.m_41739_(new CompoundTag()));
                    give(rika, yuta, handing.tool());
                });
    }

    private static void give(LivingEntity rika, Mob yuta, ItemStack weapon) {
        // Replaces the main-hand item outright; whatever was held is not kept here.
        yuta.m_21008_(InteractionHand.MAIN_HAND, weapon);
        Showcases.send(rika, Showcase.RIKA_CHEST, Showcase.Event.TAKEN, List.of(), 0, weapon, yuta);
        rika.m_9236_().m_5594_(null, rika.m_20183_(),
                SoundEvents.f_11888_, SoundSource.HOSTILE, 0.8f, 1.0f);
        if (rika.m_9236_() instanceof ServerLevel s)
            s.m_8767_(ParticleTypes.f_123746_,
                    yuta.m_20185_(), yuta.m_20186_() + 1.2, yuta.m_20189_(),
                    6, 0.3, 0.3, 0.3, 0.02);
    }

    /** Under Infinity: by the effect or by the "infinity" persistent flag. */
    static boolean hasInfinity(LivingEntity entity) {
        return entity.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())
                || entity.getPersistentData().m_128471_("infinity");
    }

    private static boolean piercesInfinity(ItemStack stack) {
        return stack.m_150930_(JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get())
                || stack.m_150930_(JujutsucraftModItems.BLACK_ROPE.get());
    }
}
