// Stand-in for Minecraft: net.minecraft.world.effect.MobEffectInstance, with only the members the mod calls.
package net.minecraft.world.effect;

import fr.miribex.jjkf3.mixin.minecraft.MobEffectInstanceAccessor;
import net.minecraft.world.entity.LivingEntity;

/**
 * Tracks one effect's duration, amplifier and flags with no hidden effect, so update never keeps a
 * weaker or shorter effect to resume later as the game does.
 */
public class MobEffectInstance implements MobEffectInstanceAccessor {
    public static final int INFINITE_DURATION = -1;
    private final MobEffect effect;
    private int duration, amplifier;
    private boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }
    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public MobEffect m_19544_() { return effect; }
    public int m_19557_() { return duration; }
    public int m_19564_() { return amplifier; }
    public boolean m_19571_() { return ambient; }
    public boolean m_19572_() { return visible; }
    public boolean m_19575_() { return showIcon; }
    public boolean m_267577_() { return duration == INFINITE_DURATION; }

    @Override
    public void setDuration(int duration) { this.duration = duration; }

    private boolean longerThan(MobEffectInstance other) {
        return m_267577_() ? !other.m_267577_() : !other.m_267577_() && duration > other.duration;
    }

    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && other.longerThan(this)) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient && (!other.ambient || changed)) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        if (other.showIcon != showIcon) {
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    /**
     * For an infinite effect m_6584_ gets -1 as the duration, where the game passes the entity's
     * tick count.
     */
    public boolean tick(LivingEntity entity) {
        if (!m_267577_() && duration <= 0) return false;
        if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
        if (!m_267577_()) duration--;
        return m_267577_() || duration > 0;
    }

    @Override
    public String toString() {
        return effect.getDescriptionId() + " x " + (amplifier + 1) + ", Duration: " + (m_267577_() ? "infinite" : duration);
    }
}
