package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.ClientLimbs;
import fr.miribex.jjkf3.limb.LimbConsequences;
import fr.miribex.jjkf3.network.LimbStatePacket;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.event.GeoRenderEvent;

/** Hides the model parts of lost limbs while an entity renders, and restores them afterwards. */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class MissingLimbs {

    /** Everything hidden while one entity renders, restored when that entity is done. */
    private record Concealment(Entity entity, List<Runnable> restore) {
    }

    /** One body region's worth of model surgery. */
    private interface ZoneConcealer {
        /**
         * Hides the parts of one lost zone and adds one undo step to restore for each change it
         * makes.
         */
        void conceal(BodyZone zone, List<Runnable> restore);
    }

    /** One body region's worth of scaling, applied while the stump grows out. */
    private interface ZoneGrower {
        /**
         * Scales the parts of one zone by scale and adds one undo step to restore for each change.
         */
        void grow(BodyZone zone, float scale, List<Runnable> restore);
    }

    /** Concealments of the entities currently rendering, innermost on top. */
    private static final Deque<Concealment> CONCEALED = new ArrayDeque<>();

    private MissingLimbs() {
    }

    /** Runs after the other listeners. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        // BodyParts.humanoidParts needs a HumanoidModel, so renderers with any other model are
        // left as they are.
        if (!(event.getRenderer().m_7200_() instanceof HumanoidModel<?> model)) {
            return;
        }
        LivingEntity entity = event.getEntity();
        // Must run before adjust: adjust only acts while this entity's concealment is on top of
        // the stack, and conceal is what pushes it.
        conceal(entity, (zone, restore) -> {
            for (ModelPart part : BodyParts.humanoidParts(model, zone)) {
                hide(part, restore);
            }
        });
        adjust(entity, (body, restore) -> LimbStances.moveHumanoid(
                entity, body, event.getPoseStack(), event.getPartialTick(), restore));
    }

    /**
     * Nothing is popped unless the top concealment is this entity's, so an entity with no limb
     * state leaves the stack alone.
     */
    @SubscribeEvent
    public static void onRenderedLiving(RenderLivingEvent.Post<?, ?> event) {
        reveal(event.getEntity());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderGeoEntity(GeoRenderEvent.Entity.Pre event) {
        BakedGeoModel model = event.getModel();
        conceal(event.getEntity(), (zone, restore) -> {
            // Trunk bones marked withChildren are hidden with their whole subtree; the rest lose
            // only their own cubes, so limbs attached under them can still show.
            if (zone == BodyZone.BODY) {
                for (BodyParts.TrunkPart part : BodyParts.trunk(model)) {
                    if (part.withChildren()) {
                        hide(part.bone(), restore);
                    } else {
                        hideCubes(part.bone(), restore);
                    }
                }
            } else {
                BodyParts.geoBone(model, zone).ifPresent(bone -> hide(bone, restore));
            }
        });
        // Non-living geo entities still get their zones hidden, but their stance is not moved.
        if (event.getEntity() instanceof LivingEntity entity) {
            adjust(entity, (body, restore) -> LimbStances.moveGeo(
                    entity, body, model, event.getPoseStack(), event.getPartialTick()));
        }
    }

    @SubscribeEvent
    public static void onRenderedGeoEntity(GeoRenderEvent.Entity.Post event) {
        reveal(event.getEntity());
    }

    /** Skips drawing the first-person hand when the arm holding it is lost. */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // The local player is null outside a world.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null && ClientLimbs.isLost(player, LimbConsequences.armHolding(player, event.getHand()))) {
            event.setCanceled(true);
        }
    }

    /** Armor worn on a lost region is not drawn. */
    public static void hideArmor(LivingEntity entity, HumanoidModel<?> armor) {
        // Unlike conceal, this also hides armor on a zone that is regrowing.
        ClientLimbs.of(entity).ifPresent(body -> forEachLostZone(body, zone -> {
            for (ModelPart part : BodyParts.humanoidParts(armor, zone)) {
                part.f_104207_ = false;
            }
        }));
    }

    /** Whether the entity's head is lost. */
    public static boolean isHeadless(LivingEntity entity) {
        return ClientLimbs.isLost(entity, BodyZone.HEAD);
    }

    /** Poses the humanoid model for its lost limbs and scales the regrowing part. */
    public static void growHumanoid(HumanoidModel<?> model, LivingEntity entity, float limbSwing, float limbSwingAmount) {
        // Both steps only act while this entity's concealment is on top, and their undo steps join
        // it. Growth multiplies the three fields; for example, 1.0 at scale 0.5 becomes 0.5, and
        // 1.0 comes back on reveal.
        adjust(entity, (body, restore) -> LimbStances.poseHumanoid(
                model, entity, body, limbSwing, limbSwingAmount, restore));
        grow(entity, (zone, scale, restore) -> {
            for (ModelPart part : BodyParts.humanoidParts(model, zone)) {
                float x = part.f_233553_;
                float y = part.f_233554_;
                float z = part.f_233555_;
                part.f_233553_ = x * scale;
                part.f_233554_ = y * scale;
                part.f_233555_ = z * scale;
                restore.add(() -> {
                    part.f_233553_ = x;
                    part.f_233554_ = y;
                    part.f_233555_ = z;
                });
            }
        });
    }

    /** Same for GeckoLib models. */
    public static void growGeo(BakedGeoModel model, GeoAnimatable animatable, long instanceId, Entity entity) {
        // GeckoLib version: mirror by the lost mask, then scale the regrowing bone, with the undo
        // steps recorded the same way.
        adjust(entity, (body, restore) -> GeoMirror.apply(model, animatable, instanceId, body.lost(), restore));
        grow(entity, (zone, scale, restore) -> BodyParts.geoBone(model, zone).ifPresent(bone -> {
            float x = bone.getScaleX();
            float y = bone.getScaleY();
            float z = bone.getScaleZ();
            bone.updateScale(x * scale, y * scale, z * scale);
            restore.add(() -> bone.updateScale(x, y, z));
        }));
    }

    /** Only the entity the renderer is drawing right now is being adjusted. */
    private static void grow(Entity entity, ZoneGrower grower) {
        // Without this entity's concealment on top there is nowhere to record the undo, so the
        // change would persist into later frames.
        if (CONCEALED.isEmpty() || CONCEALED.peek().entity() != entity) {
            return;
        }
        List<Runnable> restore = CONCEALED.peek().restore();
        // Only the regrowing zone is scaled, and only if it is a visible zone; its size is the
        // factor.
        ClientLimbs.regrowth(entity)
                .filter(regrowth -> BodyParts.isVisible(regrowth.zone()))
                .ifPresent(regrowth -> grower.grow(regrowth.zone(), regrowth.size(), restore));
    }

    /**
     * Applies an adjustment to the entity currently being drawn, recording its undo steps in that
     * entity's concealment.
     */
    private static void adjust(Entity entity, BiConsumer<LimbStatePacket, List<Runnable>> adjustment) {
        if (CONCEALED.isEmpty() || CONCEALED.peek().entity() != entity) {
            return;
        }
        List<Runnable> restore = CONCEALED.peek().restore();
        ClientLimbs.of(entity).ifPresent(body -> adjustment.accept(body, restore));
    }

    /**
     * Pushes nothing for an entity with no limb state. Otherwise it always pushes, even with no
     * lost zone, so adjust and grow still find the entity on top.
     */
    private static void conceal(Entity entity, ZoneConcealer concealer) {
        ClientLimbs.of(entity).ifPresent(body -> {
            List<Runnable> restore = new ArrayList<>();
            // Null when nothing regrows, so no lost zone is skipped.
            BodyZone regrowing = body.regrowingZone().orElse(null);
            forEachLostZone(body, zone -> {
                // A regrowing zone stays visible so its growth can be drawn.
                if (zone != regrowing) {
                    concealer.conceal(zone, restore);
                }
            });
            CONCEALED.push(new Concealment(entity, restore));
        });
    }

    /**
     * A top belonging to another entity stays for that entity's own Post event.
     */
    private static void reveal(Entity entity) {
        if (CONCEALED.isEmpty() || CONCEALED.peek().entity() != entity) {
            return;
        }
        List<Runnable> restore = CONCEALED.pop().restore();
        // Undone in reverse order, so several changes to the same part unwind correctly.
        for (int i = restore.size() - 1; i >= 0; i--) {
            restore.get(i).run();
        }
    }

    private static void forEachLostZone(LimbStatePacket body, Consumer<BodyZone> action) {
        for (BodyZone zone : BodyZone.values()) {
            // lost is a bitmask indexed by BodyZone ordinal; for example, bit 1 << 2 = 4 marks the
            // third constant. Reordering BodyZone changes what a mask means. Beyond 32 zones the
            // shift wraps, since 1 << 32 == 1.
            if (BodyParts.isVisible(zone) && (body.lost() & (1 << zone.ordinal())) != 0) {
                action.accept(zone);
            }
        }
    }

    /** Hides the whole subtree; what it held is recorded so the pop puts it back exactly. */
    private static void hide(ModelPart part, List<Runnable> restore) {
        // Only a part that is visible now is hidden and recorded. A part hidden twice gets one
        // undo step, and one that was already hidden stays hidden.
        if (part.f_104207_) {
            part.f_104207_ = false;
            restore.add(() -> part.f_104207_ = true);
        }
    }

    /** Hides the bone's own cubes while keeping its children's hidden flag as it was. */
    private static void hideCubes(GeoBone bone, List<Runnable> restore) {
        boolean hidden = bone.isHidden();
        boolean childrenHidden = bone.isHidingChildren();
        bone.setHidden(true);
        bone.setChildrenHidden(childrenHidden);
        restore.add(() -> {
            bone.setHidden(hidden);
            bone.setChildrenHidden(childrenHidden);
        });
    }

    /**
     * Both flags are saved, because GeckoLib's setHidden also updates the children flag.
     */
    private static void hide(GeoBone bone, List<Runnable> restore) {
        boolean hidden = bone.isHidden();
        boolean childrenHidden = bone.isHidingChildren();
        bone.setHidden(true);
        restore.add(() -> {
            bone.setHidden(hidden);
            bone.setChildrenHidden(childrenHidden);
        });
    }
}
