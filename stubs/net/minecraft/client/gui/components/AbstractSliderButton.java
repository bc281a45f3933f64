// Stand-in for Minecraft: net.minecraft.client.gui.components.AbstractSliderButton, with only the members the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    public void jjkf3$setValue(double value) {
        double clamped = Math.max(0.0, Math.min(1.0, value));
        if (clamped != f_93577_) {
            f_93577_ = clamped;
            m_5697_();
        }
        m_5695_();
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        jjkf3$setValue((mouseX - (m_252754_() + 4)) / (f_93618_ - 8));
    }
}
