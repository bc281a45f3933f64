/*
 * Writes a drawn technique onto a player's JujutsuCraft variables. It sets the profession and the
 * six eyes flag, then rebuilds the cursed energy ceiling from the traits and refills energy to
 * that ceiling. It then runs JujutsuCraft's profession procedure and awards the total restriction
 * advancements when that trait is drawn. Unless the grant is a costume, it also removes items
 * tagged as distributed.
 */
package fr.miribex.jjkf3.reroll;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.rules.SixEyes;
import fr.miribex.jjkf3.sukuna.HeianForm;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.PlayerSetProfessionProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Installs a drawn technique on a player: set the profession, grant the
 * traits, raise the cursed energy ceiling, then refill.
 */
public final class TechniqueGrant {

    private TechniqueGrant() {
    }

    /**
     * Profession codes written to PlayerProfession: sorcerer, curse user and cursed spirit.
     */
    private static final int SORCERER = 0;
    private static final int CURSE_USER = 1;
    private static final int CURSED_SPIRIT = -1;

    private static final double MASSIVE_FACTOR = 2D;

    /**
     * Boolean item NBT key that marks a stack as distributed, so apply can remove it.
     */
    private static final String DISTRIBUTED = "DistributionItem";

    private static final String[] TOTAL_RESTRICTION_ADVANCEMENTS = {
            "completely_physically_gifted",
            "observation_of_the_soul"
    };

    /** Writes the technique to a player; unless {@code costume}, distributed items are cleared from the inventory. */
    public static void apply(ServerPlayer player, Draw draw, boolean costume) {
        // This is read before the capability block overwrites PlayerProfession, so humanProfession
        // still sees the player's previous profession.
        int profession = draw.side() == Draw.Side.CURSED_SPIRIT ? CURSED_SPIRIT : humanProfession(player);
        // A Heian-form player has the chest slot emptied before the new technique is selected.
        if (HeianForm.isHeian(player)) player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);

        draw.technique().select(player);

        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(vars -> {
            vars.PlayerProfession = profession;
            vars.FlagSixEyes = draw.traits().sixEyes();
            /* Total restriction empties the cursed energy; massive cursed energy multiplies it. */
            double base = vars.PlayerCursePowerFormer;
            if (draw.traits().totalRestriction()) {
                base = 0D;
            } else if (draw.traits().massiveCursedEnergy()) base *= MASSIVE_FACTOR;
            // The ceiling scales the base by the player level: level 9 gives round(11 / 1.1) = 10,
            // so a base of 100 with massive cursed energy becomes 200 × 10 = 2000, and total
            // restriction gives 0.
            vars.PlayerCursePowerMAX = base * Math.round((2.0 + vars.PlayerLevel) / 1.1);
            // The current energy is refilled to the new ceiling.
            vars.PlayerCursePower = vars.PlayerCursePowerMAX;
            vars.syncPlayerVariables(player);
        });
        SixEyes.sync(player);

        // This runs after the variables are synced, so the procedure works on the new profession.
        PlayerSetProfessionProcedure.execute(player);

        /* Total restriction comes with JujutsuCraft's matching advancements. */
        if (draw.traits().totalRestriction()) {
            for (String advancement : TOTAL_RESTRICTION_ADVANCEMENTS) {
                award(player, ResourceLocation.fromNamespaceAndPath("jujutsucraft", advancement));
            }
        }

        // The -1 count removes every matching stack, not just a fixed number of them.
        if (!costume) player.m_150109_().m_36022_(TechniqueGrant::distributed, -1, player.f_36095_.m_39730_());
    }

    /** The human profession to keep: curse users stay curse users, anyone else becomes a sorcerer. */
    private static int humanProfession(ServerPlayer player) {
        // A curse user (1) is kept as a curse user; any other value, including a cursed spirit
        // (-1), or a missing capability becomes a sorcerer.
        return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY)
                .map(capability -> (int) capability.PlayerProfession == CURSE_USER ? CURSE_USER : SORCERER)
                .orElse(SORCERER);
    }

    private static boolean distributed(ItemStack stack) {
        // Stacks with no tag are never treated as distributed, so items without NBT are left
        // alone.
        return stack.m_41782_() && stack.m_41783_().m_128471_(DISTRIBUTED);
    }


    private static void award(ServerPlayer player, ResourceLocation id) {
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(id);
        // An id that is not loaded is logged and skipped, and the other advancements are still
        // awarded.
        if (advancement == null) {
            Jjkf3.LOGGER.warn("Unknown JujutsuCraft advancement {}", id);
            return;
        }
        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        // Each criterion not yet met is granted, which completes the advancement; criteria already
        // earned are not touched.
        for (String criterion : progress.m_8219_()) {
            player.m_8960_().m_135988_(advancement, criterion);
        }
    }
}
