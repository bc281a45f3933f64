// Stand-in for Minecraft: net.minecraft.client.MouseHandler, with only the members the mod calls.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;

public class MouseHandler {
    /** Degrees the view turns for one unit of mouse travel, at the default sensitivity. */
    private static final double DEGREES = 0.15;
    private double xpos;
    private double ypos;
    /** The mouse travel not yet applied to the view. */
    private double f_91516_;
    private double f_91517_;

    public void jjkf3$moveTo(double x, double y) {
        xpos = x;
        ypos = y;
    }

    /** Stub-only: the mouse moves by dx, dy with no screen open; the travel waits for turnPlayer. */
    public void jjkf3$travel(double dx, double dy) {
        f_91516_ += dx;
        f_91517_ += dy;
    }

    public double m_91589_() {
        return xpos;
    }

    public double m_91594_() {
        return ypos;
    }

    /** Turns the local player by the travel since the last turn; MouseHandlerMixin's handler runs at its head. */
    public void turnPlayer() {
        if (jjkf3host.Mixins.cancelled(MouseHandler.class, this, "turnPlayer")) {
            return;
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            // Sensitivity, smoothing and inverted mouse are ignored here; Minecraft scales and
            // shapes the turn by those options.
            player.m_146922_(player.m_146908_() + (float) (f_91516_ * DEGREES));
            player.m_146926_(player.m_146909_() + (float) (f_91517_ * DEGREES));
        }
        f_91516_ = 0;
        f_91517_ = 0;
    }
}
