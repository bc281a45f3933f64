// Stand-in for Minecraft: net.minecraft.world.damagesource.DamageSources, with only the members the mod calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Each call builds a new holder and DamageType from the key and msgId alone, where the game
     * takes shared holders from the damage type registry.
     */
    private static Holder<DamageType> holder(ResourceKey<DamageType> key, String msgId) {
        return new Holder.Reference<>(key, new DamageType(msgId));
    }

    public DamageSource source(ResourceKey<DamageType> key, String msgId, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(holder(key, msgId), direct, causing);
    }

    public DamageSource m_269264_() { return source(DamageTypes.GENERIC, "generic", null, null); }
    public DamageSource m_287172_() { return source(DamageTypes.GENERIC_KILL, "genericKill", null, null); }
    public DamageSource m_269425_() { return source(DamageTypes.MAGIC, "magic", null, null); }
    public DamageSource m_269515_() { return source(DamageTypes.FLY_INTO_WALL, "flyIntoWall", null, null); }
    public DamageSource m_269104_(Entity direct, @Nullable Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, "indirectMagic", direct, causing); }
    public DamageSource m_269333_(LivingEntity mob) { return source(DamageTypes.f_268464_, "mob", mob, mob); }
    public DamageSource m_269075_(Player player) { return source(DamageTypes.f_268566_, "player", player, player); }
}
