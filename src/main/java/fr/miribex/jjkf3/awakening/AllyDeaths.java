package fr.miribex.jjkf3.awakening;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.jjc.JjcCombat;

import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/** Records deaths of allies near a player, one of the awakening conditions. */
public final class AllyDeaths {

    private static final String KEY = Jjkf3.MOD_ID + ":ally_death";

    private AllyDeaths() {}

    /** Lets every player close enough to the death witness it. */
    public static void onDeath(LivingEntity dead) {
        // Client-side deaths are ignored, so witnesses are only recorded on the server.
        if (!(dead.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        double radius = Jjkf3Config.awakening().allyDeathRadius();
        for (ServerPlayer witness : level.m_6907_()) {
            // Squared distances are compared to avoid a square root; a radius of 8 accepts up to
            // 64.
            if (witness.m_20280_(dead) <= radius * radius) {
                witness(witness, dead);
            }
        }
    }

    /** Remembers when the death happened if the dead was an ally of this witness. */
    public static void witness(ServerPlayer witness, LivingEntity dead) {
        // The dead entity must not be the witness, and only entities the witness cannot attack
        // count as allies.
        if (witness != dead && !JjcCombat.canAttack(witness, dead)) {
            // Only the latest game time is stored, so a new ally death overwrites the previous
            // one.
            witness.getPersistentData().m_128356_(KEY, witness.m_9236_().m_46467_());
        }
    }

    /**
     * False when no death was ever recorded; otherwise true while at most the given number of
     * ticks have passed.
     */
    public static boolean witnessedRecently(ServerPlayer player, int ticks) {
        return player.getPersistentData().m_128425_(KEY, Tag.TAG_LONG)
                && player.m_9236_().m_46467_() - player.getPersistentData().m_128454_(KEY) <= ticks;
    }
}
