/*
 * Calls the MissingLimbs hooks directly on hand-built humanoid models for the local client player
 * after limbs are severed or partly regrown on the server. Armour over a lost arm is made
 * invisible. A regrowing arm is shrunk only between the Pre and Post render events of its entity,
 * which are posted on the Forge event bus around the grow call. local() ticks and waits so that
 * the client copy carries the limb state before a hook reads it.
 */
package fr.miribex.jjkf3.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.LimbState;
import fr.miribex.jjkf3.limb.LimbSync;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jjkf3host.Launcher;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

class MissingLimbsHooksTest {
    private final Launcher host = Host.client();

    /**
     * Builds the model from empty parts under the seven names HumanoidModel looks up when it is
     * constructed.
     */
    private static HumanoidModel<LivingEntity> model() {
        Map<String, ModelPart> parts = new HashMap<>();
        for (String name : List.of("head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"))
            parts.put(name, new ModelPart(new HashMap<>()));
        return new HumanoidModel<>(new ModelPart(parts));
    }

    private LivingEntity local() throws InterruptedException {
        host.tick(1);
        Thread.sleep(20);
        return Minecraft.m_91087_().f_91074_;
    }

    /** HumanoidArmorLayerMixin: the armour piece over a lost arm is not drawn. */
    @Test
    void armourOverALostArmIsHidden() throws InterruptedException {
        host.input("/jjkf limbs sever @s right_arm");
        HumanoidModel<LivingEntity> armor = model();
        // After the right arm is severed, part f_102811_ loses its visible flag while part
        // f_102812_ keeps it.
        MissingLimbs.hideArmor(local(), armor);
        assertFalse(armor.f_102811_.f_104207_);
        assertTrue(armor.f_102812_.f_104207_);
        host.input("/jjkf limbs restore @s");
    }

    /** HumanoidAttackArmMixin: after setupAnim a regrowing arm is drawn small, and whole again after the render. */
    @Test
    void aRegrowingArmIsScaledWhileItsEntityRenders() throws InterruptedException {
        host.input("/jjkf limbs sever @s right_arm");
        // Advances the severed arm's regrowth by 40, saves it on the player and sends the state to
        // the player himself, so the client copy has a partly regrown arm.
        LimbState state = LimbState.of(host.player);
        state.advanceRegrowth(BodyZone.RIGHT_ARM, 40);
        state.save(host.player);
        LimbSync.showTo(host.player, host.player);
        LivingEntity player = local();
        HumanoidModel<LivingEntity> model = model();
        // A minimal renderer with no texture, there only to carry the model in the render events.
        var renderer = new LivingEntityRenderer<LivingEntity, HumanoidModel<LivingEntity>>(
                new EntityRendererProvider.Context(), model, 0.5f) {
            @Override
            public ResourceLocation m_5478_(LivingEntity entity) { return null; }
        };
        // The Pre event opens this entity's render; growHumanoid then scales the regrowing part
        // below 0.5 and leaves the other arm at 1.
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(player, renderer, 0f, new PoseStack(), null, 0));
        MissingLimbs.growHumanoid(model, player, 0f, 0f);
        assertTrue(model.f_102811_.f_233553_ < 0.5f);
        assertEquals(1f, model.f_102812_.f_233553_);
        // The Post event sets the scale back to 1, so the shrink lasts only through this entity's
        // render.
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(player, renderer, 0f, new PoseStack(), null, 0));
        assertEquals(1f, model.f_102811_.f_233553_);
        host.input("/jjkf limbs restore @s");
    }
}
