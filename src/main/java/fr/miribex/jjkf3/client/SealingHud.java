package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.prison.PrisonRealmCube;

import java.util.Comparator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * A progress bar above the hotbar while the player is sealing someone into, or being sealed
 * into, a nearby prison realm.
 */
final class SealingHud {

    /** Distance of the bar's top edge from the bottom of the screen. */
    private static final int BOTTOM = 82;

    private static final int WIDTH = 120;
    private static final int HEIGHT = 4;

    /**
     * ARGB colours: a translucent dark frame, an opaque fill and an opaque label.
     */
    private static final int FRAME = 0xC0101018;
    private static final int FILL = 0xFF4F8CFF;
    private static final int TEXT = 0xFFCFE0FF;

    private SealingHud() {}

    static void render(ForgeGui gui, GuiGraphics graphics, float partialTicks, int width, int height) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;

        if (player == null || minecraft.f_91073_ == null) {
            return;
        }

        // Looks for cubes within 40 blocks where the player is the target or the owner and the
        // cube is not closing; the nearest one wins.
        minecraft.f_91073_.m_6443_(PrisonRealmCube.class, player.m_20191_().m_82400_(40),
                        cube -> cube.state() != PrisonRealmCube.CLOSING
                                && (cube.targetId() == player.m_19879_() || cube.ownerId() == player.m_19879_()))
                .stream()
                .min(Comparator.comparingDouble(player::m_20280_))
                .ifPresent(cube -> {
                    int left = (width - WIDTH) / 2;
                    int top = height - BOTTOM;

                    // The frame is one pixel larger than the bar on every side.
                    graphics.m_280509_(left - 1, top - 1, left + WIDTH + 1, top + HEIGHT + 1, FRAME);
                    // With the 120-pixel bar, a progress of 0.25 fills 30 pixels.
                    graphics.m_280509_(left, top, left + Math.round(WIDTH * cube.progress()), top + HEIGHT, FILL);

                    Component label = Component.m_237110_(
                            cube.targetId() == player.m_19879_() ? "hud.jjkf3.prison_realm.being_sealed" : "hud.jjkf3.prison_realm.sealing",
                            Math.round(cube.progress() * 100)
                    );
                    graphics.m_280653_(minecraft.f_91062_, label, width / 2, top - minecraft.f_91062_.f_92714_ - 2, TEXT);
                });
    }
}
