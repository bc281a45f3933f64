package fr.miribex.jjkf3.technique;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Everything a {@link Move} may use each tick: the caster, the level, the held-key signal, a data
 * snapshot, energy draining, and finishing.
 */
public interface MoveContext {

    LivingEntity caster();

    ServerLevel level();

    /** Ticks elapsed since the move began. */
    int ticks();

    /** Whether the key that started the move is still held. */
    boolean isChargeHeld();

    /** The data snapshot that shares its lifetime with the move's. */
    CompoundTag data();

    /** Takes {@code amount} cursed energy from the caster. */
    void drainCursedEnergy(double amount);

    /** Ends the move. */
    void finish();

    /** Whether the move has finished. */
    boolean isFinished();
}
