// Stand-in for Minecraft: net.minecraft.client.MouseHandler, with only the members the mod calls.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;

    public void jjkf3$moveTo(double x, double y) {
        xpos = x;
        ypos = y;
    }

    public double m_91589_() {
        return xpos;
    }

    public double m_91594_() {
        return ypos;
    }
}
