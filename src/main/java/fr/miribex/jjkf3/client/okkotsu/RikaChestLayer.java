package fr.miribex.jjkf3.client.okkotsu;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import fr.miribex.jjkf3.client.storage.ShowcaseClient;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Chaîne de poitrine de Rika : maillons de chaîne sur les bones « storage_chain_ », faille au
 * centre de la poitrine et armes du coffre suspendues aux trois extrémités (gauche, centre,
 * droite), le tout suivant le déploiement du coffre.
 */
public final class RikaChestLayer<T extends Entity & GeoAnimatable> extends GeoRenderLayer<T> {

    private static final BlockState CHAIN = Blocks.f_50184_.m_49966_()
            .m_61124_(ChainBlock.f_55923_, Direction.Axis.Y);

    private static final String RIFT_BONE = "storage_chain_center_01";
    private static final String CHAIN_PREFIX = "storage_chain_";

    /** Extrémités des trois bras, qui portent les armes du coffre. */
    private static final String LEFT_END = "storage_chain_left_03";
    private static final String CENTER_END = "storage_chain_center_05";
    private static final String RIGHT_END = "storage_chain_right_03";

    // Faille : ellipse centrée sur ce point (en pixels du modèle), inclinée en s'ouvrant.
    private static final float RIFT_X = 0.0F;
    private static final float RIFT_Y = 17.38F;
    private static final float RIFT_Z = -0.62F;
    private static final float RIFT_RADIUS_X = 3.15F;
    private static final float RIFT_RADIUS_Y = 3.16F;
    private static final int RIFT_POINTS = 12;
    private static final float RIFT_TILT = 28.0F;
    private static final float RIFT_EDGE = 0.026F;

    private static final float LINK_BASE = 0.08F;
    private static final float LINK_GROWTH = 0.10F;

    /** Échelle des armes du coffre. */
    private static final float WEAPON_SCALE = 0.34F;
    /** Grossissement de l'arme sélectionnée, modulé par la pulsation du coffre. */
    private static final float CHOSEN_BOOST = 1.25F;

    public RikaChestLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    @Override
    public void renderForBone(PoseStack poseStack, T entity, GeoBone bone, RenderType renderType,
            MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick,
            int packedLight, int packedOverlay) {
        String name = bone.getName();
        // Only chain bones are handled; anchor bones never get a link, a rift or a weapon.
        if (entity == null || name == null || !name.startsWith(CHAIN_PREFIX) || name.contains("anchor")) {
            return;
        }
        // Nothing is drawn while the client has no chest state for this entity.
        ShowcaseClient.chestOf(entity.m_19879_(), partialTick).ifPresent(chest -> {
            if (RIFT_BONE.equals(name)) {
                drawRift(poseStack, bufferSource, chest.drop());
            }
            float age = entity.f_19797_ + partialTick;
            // Each bone gets its own phase from its name. The remainder can be negative (-6 to 6),
            // which is fine for a phase. The sway is zero when the chest is folded.
            float sway = (float) Math.sin(age * 0.12D + (name.hashCode() % 7)) * 6.0F * chest.drop();
            // Le maillon n'apparaît qu'au déploiement, le long du bras.
            drawLink(poseStack, bufferSource, packedLight, bone, sway, chest.drop());
            // MIN_VALUE marks a bone that carries no weapon; real offsets are -1, 0 and 1.
            int offset = switch (name) {
                case LEFT_END -> -1;
                case CENTER_END -> 0;
                case RIGHT_END -> 1;
                default -> Integer.MIN_VALUE;
            };
            if (offset != Integer.MIN_VALUE) {
                weaponAt(chest.weapons(), chest.selected(), offset).ifPresent(weapon -> {
                    // Only the centre weapon, the selected one, is enlarged, and it pulses with
                    // the chest.
                    float boost = offset == 0 ? CHOSEN_BOOST * chest.pulse() : 1.0F;
                    drawWeapon(poseStack, bufferSource, packedLight, entity, bone,
                            weapon, sway, chest.drop() * boost);
                });
            }
        });
    }

    /** Arme portée par l'extrémité décalée de {@code ring} par rapport à l'arme sélectionnée. */
    private static Optional<ItemStack> weaponAt(List<ItemStack> weapons, int selected, int ring) {
        int size = weapons.size();
        // Avoids showing the same weapon twice: with one weapon only the centre shows it, and with
        // two the left end stays empty because the right end already shows the other weapon.
        if (size == 0 || (ring != 0 && size == 1) || (ring == -1 && size == 2)) {
            return Optional.empty();
        }
        // Clamps an out-of-range selection to the last weapon, then wraps around. For example,
        // with size 3 and selected 0, ring -1 gives index 2.
        int cursor = Math.floorMod(Math.min(selected, size - 1) + ring, size);
        return Optional.of(weapons.get(cursor));
    }

    /** Un maillon de chaîne au pivot du bone, qui grandit avec le déploiement. */
    private static void drawLink(PoseStack poseStack, MultiBufferSource bufferSource,
            int packedLight, GeoBone bone, float sway, float drop) {
        // Below this threshold the link would be invisible, so nothing is drawn.
        if (drop <= 0.02F) {
            return;
        }
        // Every push has its matching pop, so the transforms do not leak into the next bones.
        poseStack.m_85836_();
        // Le maillon est remonté tant que le déploiement est incomplet.
        poseStack.m_252880_(bone.getPivotX() / 16.0F,
                bone.getPivotY() / 16.0F + (1.0F - drop) * 0.42F,
                bone.getPivotZ() / 16.0F);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(sway));
        // Every other link is turned a quarter turn depending on its name, giving the alternating
        // pattern of a chain.
        poseStack.m_252781_(Axis.f_252436_.m_252977_((bone.getName().hashCode() & 1) == 0 ? 90.0F : 0.0F));
        // Grows faster than linearly. For example, drop 1 gives 0.18 and drop 0.5 gives 0.065.
        float scale = (LINK_BASE + LINK_GROWTH * drop) * drop;
        poseStack.m_85841_(scale, scale, scale);
        // Centres the block model, which is drawn from its corner, on the pivot.
        poseStack.m_85837_(-0.5D, -0.5D, -0.5D);
        Minecraft.m_91087_().m_91289_()
                .m_110912_(CHAIN, poseStack, bufferSource, packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    /** Une arme du coffre, suspendue sous le pivot du bone. */
    private static void drawWeapon(PoseStack poseStack, MultiBufferSource bufferSource,
            int packedLight, Entity entity, GeoBone bone, ItemStack weapon, float sway, float size) {
        float scale = WEAPON_SCALE * size;
        // The threshold applies after the boost, so a small weapon disappears before it gets too
        // thin.
        if (scale <= 0.02F) {
            return;
        }
        poseStack.m_85836_();
        // Pivots are in model pixels, and dividing by 16 converts them to blocks. The weapon hangs
        // 0.22 blocks below the pivot.
        poseStack.m_85837_(bone.getPivotX() / 16.0F,
                bone.getPivotY() / 16.0F - 0.22D,
                bone.getPivotZ() / 16.0F - 0.03D);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(sway * 0.35F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        poseStack.m_85841_(scale, scale, scale);
        Minecraft.m_91087_().m_91291_().m_269128_(weapon, ItemDisplayContext.FIXED,
                packedLight, OverlayTexture.f_118083_, poseStack, bufferSource,
                entity.m_9236_(), entity.m_19879_());
        poseStack.m_85849_();
    }

    /**
     * Faille au centre de la poitrine : un disque en éventail, tracé des deux faces, qui s'ouvre et
     * s'incline avec le déploiement, bordé d'un liseré violet dont l'opacité suit l'ouverture.
     */
    private static void drawRift(PoseStack poseStack, MultiBufferSource bufferSource, float drop) {
        if (drop <= 0.02F) {
            return;
        }
        // Smoothstep: 0 and 1 stay fixed and 0.5 gives 0.5. At 0.5, opening = 0.18 + 0.41 = 0.59.
        float smooth = drop * drop * (3.0F - 2.0F * drop);
        // The rift never closes completely: its minimum radius is 18 %.
        float opening = 0.18F + smooth * 0.82F;
        float[][] ring = new float[RIFT_POINTS][];
        for (int i = 0; i < RIFT_POINTS; i++) {
            double angle = Math.PI * 2.0D * i / RIFT_POINTS;
            ring[i] = tilted(RIFT_X + (float) Math.sin(angle) * RIFT_RADIUS_X * opening,
                    RIFT_Y + (float) Math.cos(angle) * RIFT_RADIUS_Y * opening,
                    RIFT_Z, smooth);
        }
        float[] core = tilted(RIFT_X, RIFT_Y, RIFT_Z, smooth);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer surfaces = bufferSource.m_6299_(RenderType.m_173239_());
        for (int i = 0; i < RIFT_POINTS; i++) {
            float[] a = ring[i];
            // The modulo closes the ring by joining the last point to the first.
            float[] b = ring[(i + 1) % RIFT_POINTS];
            // Two triangles per slice, built as degenerate quads (core, a, b, core). They are
            // traced in both windings so the disc shows from both sides.
            for (float[] vertex : new float[][]{core, a, b, core, core, b, a, core}) {
                surfaces.m_252986_(matrix, vertex[0], vertex[1], vertex[2]).m_5752_();
            }
        }

        // The alpha is clamped between 32 and 132, so the border stays faintly visible even when
        // barely open. For example, smooth 0.1 gives 13, which becomes 32.
        int alpha = Mth.m_14045_((int) (smooth * 132.0F), 32, 132);
        VertexConsumer glow = bufferSource.m_6299_(RenderType.m_110502_());
        for (int i = 0; i < RIFT_POINTS; i++) {
            edge(glow, matrix, ring[i], ring[(i + 1) % RIFT_POINTS], alpha);
        }
    }

    /** Incline un point (en pixels) autour du centre de la faille et le convertit en blocs. */
    private static float[] tilted(float x, float y, float z, float smooth) {
        // The tilt turns around the rift centre, so the disc does not drift while tilting.
        float pivotY = RIFT_Y / 16.0F;
        float pivotZ = RIFT_Z / 16.0F;
        float dy = y / 16.0F - pivotY;
        float dz = z / 16.0F - pivotZ;
        double a = Math.toRadians(RIFT_TILT * smooth);
        float cos = (float) Math.cos(a);
        float sin = (float) Math.sin(a);
        // Rotation about the X axis by up to 28°, with the result already in blocks.
        return new float[]{x / 16.0F, pivotY + dy * cos + dz * sin, pivotZ - dy * sin + dz * cos};
    }

    /** Dessine un segment du bord comme un quad fin. */
    private static void edge(VertexConsumer lines, Matrix4f matrix, float[] a, float[] b, int alpha) {
        float dx = b[0] - a[0];
        float dy = b[1] - a[1];
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // Avoids dividing by zero for points that overlap in X/Y.
        if (length <= 0.0001F) {
            return;
        }
        // The normal is computed only in the X/Y plane, so the border is thinner where the tilt
        // brings it along Z.
        float nx = -dy / length * RIFT_EDGE;
        float ny = dx / length * RIFT_EDGE;
        float[][] quad = {
                {a[0] + nx, a[1] + ny, a[2]},
                {a[0] - nx, a[1] - ny, a[2]},
                {b[0] - nx, b[1] - ny, b[2]},
                {b[0] + nx, b[1] + ny, b[2]},
        };
        // Deux ordres de sommets : le quad est visible des deux faces.
        for (int[] order : new int[][]{{0, 1, 2, 3}, {0, 3, 2, 1}}) {
            for (int i : order) {
                lines.m_252986_(matrix, quad[i][0], quad[i][1], quad[i][2]).m_6122_(114, 58, 184, alpha)
                        .m_5752_();
            }
        }
    }
}
