// Stand-in for Minecraft: net.minecraft.client.gui.navigation.ScreenRectangle, with only the members the mod calls.
package net.minecraft.client.gui.navigation;

public record ScreenRectangle(int m_274563_, int m_274449_, int f_263770_, int f_263800_) {
    public boolean m_264295_(ScreenRectangle other) {
        return m_274563_ < other.m_274563_ + other.f_263770_ && other.m_274563_ < m_274563_ + f_263770_
                && m_274449_ < other.m_274449_ + other.f_263800_ && other.m_274449_ < m_274449_ + f_263800_;
    }
}
