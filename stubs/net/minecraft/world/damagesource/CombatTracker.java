// Stand-in for Minecraft: net.minecraft.world.damagesource.CombatTracker, with only the members the mod calls.
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;

public class CombatTracker {
    public record CombatEntry(DamageSource source, float damage, int tick) {}

    private final LivingEntity mob;
    private final List<CombatEntry> entries = new ArrayList<>();
    private int combatStartTime, combatEndTime;
    private boolean inCombat;

    public CombatTracker(LivingEntity mob) {
        this.mob = mob;
    }

    public void m_289194_(DamageSource source, float damage) {
        // Any damage starts combat here and entries are cleared only then; the game enters combat
        // only for damage with a living attacker and clears entries when combat ends.
        if (!inCombat) {
            inCombat = true;
            combatStartTime = mob.f_19797_;
            entries.clear();
        }
        combatEndTime = mob.f_19797_;
        entries.add(new CombatEntry(source, damage, mob.f_19797_));
    }

    public void recheckStatus() {
        if (inCombat && (!mob.m_6084_() || mob.f_19797_ - combatEndTime > 300)) {
            inCombat = false;
            combatEndTime = mob.f_19797_;
        }
    }

    public int m_19295_() { return inCombat ? mob.f_19797_ - combatStartTime : combatEndTime - combatStartTime; }
    public List<CombatEntry> entries() { return entries; }
}
