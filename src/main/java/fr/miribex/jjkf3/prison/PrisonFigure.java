package fr.miribex.jjkf3.prison;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * One spectator of the Prison Realm: it wanders near the cell and looks at
 * players.
 *
 * <p>Only damage carrying one damage-type tag hurts it.
 */
public final class PrisonFigure extends PathfinderMob {

    /**
     * How far, in blocks, a figure roams from the cell.
     */
    static final int ROAMING = 9;

    private static final double SPEED = 0.12;

    public PrisonFigure(EntityType<? extends PrisonFigure> type, Level level) {
        super(type, level);
        // never despawns, and stays near the cell
        m_21530_();
        m_21446_(PrisonRealm.CELL.m_7494_(), ROAMING);
    }

    /**
     * The figure's attributes.
     *
     * @return the builder
     */
    public static AttributeSupplier.Builder attributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, SPEED)
                .m_22268_(Attributes.f_22277_, 24.0);
    }

    @Override
    protected void m_8099_() {
        // Returning home outranks looking and strolling, so figures drift back to the cell.
        f_21345_.m_25352_(1, new MoveTowardsRestrictionGoal(this, 1.0));
        f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 24f, 0.6f));
        // A very low stroll chance keeps the crowd mostly still.
        f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 0.8, 0.002f));
        f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // only damage carrying the tag hurts it
        return source.m_269533_(DamageTypeTags.f_268738_) && super.m_6469_(source, amount);
    }

    @Override
    public boolean m_6785_(double distance) {
        // Never despawns by distance, so the crowd survives players leaving.
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12423_;
    }

    @Override
    public float m_6100_() {
        return 0.5f;
    }

    @Override
    public int m_8100_() {
        return 400;
    }
}
