package fr.miribex.jjkf3.sukuna;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.entity.Jjkf3Entities;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.GetSukunaLevelProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Everything JJKF adds to the JJK3 vessel mechanic. */
public final class Vessels {

    /**
     * Technique id 21 marks Itadori; a player counts as Itadori with it as either his innate or
     * his second technique.
     */
    static final int ITADORI = 21;
    private static final int SUKUNA = 1;
    private static final int MEGUMI = 6;

    /** The most fingers a vessel's body item holds. */
    private static final int MAX_FINGERS = 20;

    /** Skills in [SOUL_STRIKES, SOUL_STRIKES_END) count as strikes that only hurt Sukuna. */
    private static final int SOUL_STRIKES = 2800;
    private static final int SOUL_STRIKES_END = 2850;

    private Vessels() {}

    /** The vessel's Sukuna level, rounded to whole fingers. */
    public static int fingers(Player player) {
        // The Sukuna level comes back fractional; rounding means 0.4 reads as no finger and 0.5 as
        // one.
        return (int) Math.round(GetSukunaLevelProcedure.execute(player));
    }

    public static boolean isItadori(Player player) {
        return JjcPlayer.of(player).filter(jjc -> jjc.innateTechnique() == ITADORI
                || jjc.secondTechnique() == ITADORI).isPresent();
    }

    public static boolean isMegumi(Player player) {
        return JjcPlayer.of(player).filter(jjc -> jjc.innateTechnique() == MEGUMI).isPresent();
    }

    /** The Sukuna entity that takes over the vessel. */
    public static EntityType<? extends Mob> sukunaFor(Player player) {
        return Jjkf3Entities.VESSEL_SUKUNA.get();
    }

    /** A vessel that is not Sukuna loses control while it holds a finger; Megumi only when the feature is on. */
    public static boolean losesControl(Player player) {
        // Fingers are checked first, so a player with none never loses control, whatever his
        // technique.
        return fingers(player) > 0
                && JjcPlayer.of(player).filter(jjc -> jjc.innateTechnique() != SUKUNA)
                        .filter(jjc -> jjc.innateTechnique() != MEGUMI
                                || Jjkf3Features.MEGUMI_LOSES_CONTROL.isEnabled(player.m_9236_()))
                        .isPresent();
    }

    /** Only Megumi's loss of control binds him. */
    public static boolean isBound(Player player) {
        // Itadori and others may lose control without being bound; only Megumi is bound, and only
        // when his feature is on.
        return isMegumi(player) && losesControl(player);
    }

    /** Makes the player host Sukuna with the given fingers, capped at {@link #MAX_FINGERS}. */
    public static void host(ServerPlayer player, int fingers) {
        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(variables -> {
            // A request above twenty is held to twenty, so host(player, 25) leaves a stack of 20
            // fingers.
            variables.BodyItem = new ItemStack(JujutsucraftModItems.SUKUNA_FINGER.get(),
                    Math.min(fingers, MAX_FINGERS));
            variables.flag_sukuna = true;
            // Synced inside the capability callback, so the client only sees the change when the
            // capability exists.
            variables.syncPlayerVariables(player);
        });
    }

    /** Clears the player's body item and Sukuna flag. */
    static void purge(ServerPlayer player) {
        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(variables -> {
            variables.BodyItem = ItemStack.f_41583_;
            variables.flag_sukuna = false;
            variables.syncPlayerVariables(player);
        });
    }

    /** Whether the hit comes from the Executioner's Sword or a soul strike, which only hurt Sukuna. */
    static boolean killsOnlySukuna(DamageSource source) {
        // Only a living attacker can carry the sword or a skill; environmental and ownerless
        // damage never counts.
        if (source.m_7639_() instanceof LivingEntity attacker) {
            int skill = JjcEntity.of(attacker).skill();
            // The sword counts while its holder casts nothing, or mid-cast only when its "attack"
            // flag is set.
            boolean sword = attacker.m_21205_().m_150930_(JujutsucraftModItems.EXECUTIONERS_SWORD.get())
                    && (skill <= 0 || attacker.getPersistentData().m_128471_("attack"));
            // The soul strike range is half open: 2800 counts, 2850 does not.
            return sword || skill >= SOUL_STRIKES && skill < SOUL_STRIKES_END;
        }
        return false;
    }
}
