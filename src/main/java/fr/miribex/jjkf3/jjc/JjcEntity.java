package fr.miribex.jjkf3.jjc;

import java.util.OptionalInt;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

/** A cursed being: technique state and flags stored on a {@code LivingEntity}. */
public final class JjcEntity {

    /** {@code skill} — encoded as {@code technique * 100 + slot}. */
    private static final String SKILL = "skill";
    /** Charge-held flag. */
    private static final String PRESS_Z = "PRESS_Z";
    private static final String BETRAYAL = "betrayal";
    private static final String DAMAGE = "Damage";
    /** Team affiliation; {@code 0} belongs to nobody. */
    private static final String FRIEND_NUM = "friend_num";

    private final LivingEntity entity;

    private JjcEntity(LivingEntity entity) {
        this.entity = entity;
    }

    public static JjcEntity of(LivingEntity entity) {
        return new JjcEntity(entity);
    }

    public LivingEntity entity() {
        return entity;
    }

    // ===== Technique selection =====

    public int skill() {
        // Stored as a double; rounding recovers the packed technique * 100 + slot value.
        return (int) Math.round(data().m_128459_(SKILL));
    }

    public void setSkill(int skill) {
        data().m_128347_(SKILL, skill);
    }

    public boolean isChargeHeld() {
        return data().m_128471_(PRESS_Z);
    }

    public void setChargeHeld(boolean held) {
        data().m_128379_(PRESS_Z, held);
    }

    // ===== Techniques in motion =====

    /** The cursed-technique effect is present while the being casts. */
    public boolean isCastingTechnique() {
        return entity.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
    }

    /** Begins the technique and applies a cooldown of {@code cooldownTicks}. */
    public void startTechnique(int skill, int cooldownTicks) {
        beginTechnique(skill);
        // The cooldown has no amplifier and no ambient or visible particles.
        entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), cooldownTicks, 0, false, false));
    }

    /** Resets counters, sets the skill and applies the cursed-technique effect, without a cooldown. */
    public void beginTechnique(int skill) {
        JjcProcedures.resetCounters(entity);
        setSkill(skill);
        // An Integer.MAX_VALUE duration keeps the effect until interruptTechnique removes it.
        entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), Integer.MAX_VALUE, 0, false, false));
    }

    public boolean isComedian() {
        return entity.m_21023_(JujutsucraftModMobEffects.COMEDIAN.get());
    }

    /** Amplifier of the physical-gifted effect, empty when absent. */
    public OptionalInt physicalGift() {
        MobEffectInstance gift = entity.m_21124_(JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get());
        return gift == null ? OptionalInt.empty() : OptionalInt.of(gift.m_19564_());
    }

    /** True when the entity type is registered under the {@code jujutsucraft} namespace. */
    public static boolean isJujutsuBeing(LivingEntity entity) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // An unregistered type has a null key and is never a jujutsu being.
        return id != null && "jujutsucraft".equals(id.m_135827_());
    }

    /** True when both share a {@code friend_num} and it is not {@code 0}. */
    public boolean isAllyOf(LivingEntity other) {
        double team = data().m_128459_(FRIEND_NUM);
        // Team 0 is never allied, even with another team-0 entity.
        return team != 0 && team == other.getPersistentData().m_128459_(FRIEND_NUM);
    }

    /** Releases the charge, clears the skill and removes the cursed-technique effect. */
    public void interruptTechnique() {
        setChargeHeld(false);
        setSkill(0);
        entity.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
    }

    /** Clears the betrayal flag while the charge is held and {@code Damage == 0}. */
    public void settleBetrayal() {
        CompoundTag data = data();
        // All three conditions must hold; any non-zero Damage keeps the flag.
        if (data.m_128471_(BETRAYAL) && data.m_128471_(PRESS_Z) && data.m_128459_(DAMAGE) == 0) {
            data.m_128379_(BETRAYAL, false);
        }
    }

    private CompoundTag data() {
        return entity.getPersistentData();
    }
}
