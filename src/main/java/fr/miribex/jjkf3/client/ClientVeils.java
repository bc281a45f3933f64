/*
 * Keeps the latest Veil list sent by the server and draws each Veil as a shaded sphere around its
 * centre, grown from the top pole over time, and darkens the fog while the camera is inside one.
 * Rendering is split over two level stages: after solid blocks it draws Veils that are VISIBLE and
 * seen from outside, with depth writes and no blending. After translucent blocks it draws every
 * other shown Veil blended and without depth writes. The list is swapped whole on each packet and
 * emptied on logout.
 */
package fr.miribex.jjkf3.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import fr.miribex.jjkf3.network.VeilsPacket;
import fr.miribex.jjkf3.veil.Veil;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/** Draws every active Veil as the client knows it. */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientVeils {

  /**
   * SEGMENTS slices the full circle of longitude; RINGS bands run from the top pole (theta 0) to
   * the bottom pole (theta pi), so a finished Veil is a closed sphere of 64 by 32 quads.
   */
  private static final int SEGMENTS = 64;
  private static final int RINGS = 32;

  private static final float DESCENT_TICKS = 40;

  private static final float VISIBLE_ALPHA = 1.0F;
  private static final float TRANSPARENT_ALPHA = 0.3F;
  /** Alpha of any Veil seen from inside. */
  private static final float INSIDE_ALPHA = 0.9F;

  /** Fog colour multiplier while inside a Veil. */
  private static final float NIGHT_FOG = 0.08F;

  /**
   * Read by both the render and fog handlers; an empty list makes both do nothing.
   */
  private static List<VeilsPacket.View> veils = List.of();

  private ClientVeils() {
  }

  /** Replaces the known Veils with the ones in the packet. */
  public static void accept(VeilsPacket packet) {
    veils = packet.veils();
  }

  @SubscribeEvent
  public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
    // Emptied so Veils from the server being left are not drawn after reconnecting.
    veils = List.of();
  }

  @SubscribeEvent
  public static void onRenderLevel(RenderLevelStageEvent event) {
    boolean opaquePass = event.getStage() == RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS;
    if (!opaquePass && event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
      return;
    }
    if (veils.isEmpty()) {
      return;
    }

    // No level means there is no tick count to time the growth against.
    Minecraft minecraft = Minecraft.m_91087_();
    if (minecraft.f_91073_ == null) {
      return;
    }
    Camera camera = event.getCamera();
    Vec3 eye = camera.m_90583_();
    float ticks = minecraft.f_91073_.m_46467_() + event.getPartialTick();

    if (opaquePass) {
      RenderSystem.disableBlend();
    } else {
      RenderSystem.enableBlend();
      RenderSystem.defaultBlendFunc();
    }
    // Depth writes stay on only for opaque domes so blended domes do not hide what lies behind
    // them; culling is off so the inner faces show from inside.
    RenderSystem.depthMask(opaquePass);
    RenderSystem.disableCull();
    RenderSystem.setShader(GameRenderer::m_172811_);

    for (VeilsPacket.View view : veils) {
      // Squared distance against squared radius; a camera exactly on the surface counts as
      // outside.
      boolean inside = eye.m_82557_(view.center()) < view.radius() * view.radius();
      boolean solid = !inside && view.visibility() == Veil.Visibility.VISIBLE;
      float alpha = inside ? INSIDE_ALPHA : switch (view.visibility()) {
        case VISIBLE -> VISIBLE_ALPHA;
        case TRANSPARENT -> TRANSPARENT_ALPHA;
        case INVISIBLE -> 0F;
      };
      // Each Veil is drawn in exactly one pass: an outside TRANSPARENT Veil gives solid false and
      // alpha 0.3, so it goes in the translucent pass; an outside INVISIBLE one has alpha 0 and is
      // skipped in both.
      if (solid != opaquePass || alpha <= 0F) {
        continue;
      }

      // Growth lasts 80 ticks: 20 ticks after createdAt gives 0.25, so 8 of 32 bands; before
      // createdAt it clamps to 0.
      float progress = Mth.m_14036_((ticks - view.createdAt()) / 80F, 0F, 1F);
      dome(event.getPoseStack(), view, eye, alpha, progress);
    }

    // Restores the render state changed above for later drawing.
    RenderSystem.depthMask(true);
    RenderSystem.enableCull();
    RenderSystem.disableBlend();
  }

  /** A latitude/longitude dome, streamed quad by quad, grown from the top by progress. */
  private static void dome(PoseStack pose, VeilsPacket.View view, Vec3 eye,
                           float alpha, float progress) {
    Matrix4f matrix = pose.m_85850_().m_252922_();
    BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
    buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

    double radius = view.radius();
    // Vertices are placed relative to the camera eye, so the centre is shifted by it once here.
    Vec3 springAt = view.center().m_82546_(eye);
    // Fractional: progress 0.3 gives 9.6, so bands 0 to 9 run and band 9 ends at pi*9.6/32; the
    // 0.01 floor still draws a thin cap at progress 0.
    float rings = Math.max(RINGS * progress, 0.01F);

    for (int ring = 0; ring < rings; ring++) {
      double theta0 = Math.PI * ring / RINGS;
      double theta1 = Math.PI * Math.min(ring + 1, rings) / RINGS;
      for (int seg = 0; seg < SEGMENTS; seg++) {
        double phi0 = 2 * Math.PI * seg / SEGMENTS;
        double phi1 = 2 * Math.PI * (seg + 1) / SEGMENTS;
        // Darkest at the top (0.02), rising towards 0.05 for the lowest bands.
        float shade = 0.02F + 0.03F * ring / RINGS;
        vertex(buffer, matrix, springAt, radius, theta0, phi0, shade, alpha);
        vertex(buffer, matrix, springAt, radius, theta0, phi1, shade, alpha);
        vertex(buffer, matrix, springAt, radius, theta1, phi1, shade, alpha);
        vertex(buffer, matrix, springAt, radius, theta1, phi0, shade, alpha);
      }
    }

    // Each dome is uploaded and drawn before the next one starts its own buffer.
    BufferUploader.m_231202_(buffer.m_231175_());
  }

  private static void vertex(BufferBuilder buffer, Matrix4f matrix, Vec3 springAt,
                             double radius, double theta, double phi,
                             float shade, float alpha) {
    double x = springAt.f_82479_ + radius * Math.sin(theta) * Math.cos(phi);
    // Theta is measured from the up axis, so theta 0 is the top pole.
    double y = springAt.f_82480_ + radius * Math.cos(theta);
    double z = springAt.f_82481_ + radius * Math.sin(theta) * Math.sin(phi);
    buffer.m_252986_(matrix, (float) x, (float) y, (float) z)
        .m_85950_(shade, shade, shade * 1.4F, alpha)
        .m_5752_();
  }

  /** Inside a Veil, the fog colour darkens. */
  @SubscribeEvent
  public static void onFogColor(ViewportEvent.ComputeFogColor event) {
    Vec3 eye = event.getCamera().m_90583_();
    for (VeilsPacket.View view : veils) {
      if (eye.m_82557_(view.center()) < view.radius() * view.radius()) {
        event.setRed(event.getRed() * NIGHT_FOG);
        event.setGreen(event.getGreen() * NIGHT_FOG);
        // Blue is darkened less than red and green.
        event.setBlue(event.getBlue() * NIGHT_FOG * 1.5F);
        // Stops at the first enclosing Veil so overlapping Veils do not darken twice.
        return;
      }
    }
  }
}
