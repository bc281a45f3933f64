/*
 * Holds the rule checks that RuleEvents calls: a periodic inventory and armour inspection, finger
 * eating checks, charge breaking on heavy hits, and the spear's block on the Reverse Cursed
 * Technique. inspect strips foreign costumes, clears illegal fingers and copied meteor techniques,
 * and caps Protection, each behind its own feature toggle. Fingers become legal only through
 * legalFinger, which sets the LEGAL tag that isIllegalFinger looks for. spearStrike writes an
 * expiry game time into the victim's persistent data and isRctBlocked reads it back, so the two
 * share that key.
 */
package fr.miribex.jjkf3.rules;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.jjc.JjcReverseTechnique;
import fr.miribex.jjkf3.social.Sides;

import java.util.Map;
import java.util.function.Supplier;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

/** Server side rules: inventory and casting. */
public final class ServerRules {

    private static final String LEGAL = "legal";
    private static final String SKILL = "skill";
    private static final int MAXIMUM_METEOR = 415;
    private static final int SUKUNA = 1;
    private static final int MEGUMI = 6;
    private static final int ITADORI = 21;

    /** Highest skill slot that is a basic attack; heavy hits do not interrupt these. */
    private static final int LAST_BASIC_ATTACK = 2;

    /** Game time until which the Reverse Cursed Technique is blocked. */
    private static final String RCT_BLOCKED = "jjkf3:rct_blocked_until";

    /**
     * Worn slots checked for foreign costumes and Protection; the hands are not included.
     */
    private static final EquipmentSlot[] ARMOR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /** Items from other characters, mapped to the technique of their owner. */
    private static final Map<Supplier<? extends Item>, Integer> CANON = Map.ofEntries(
            Map.entry(JujutsucraftModItems.ARMOR_INSTANT_SPIRIT_BODYOF_DISTORTED_KILLING_HELMET, 15),
            Map.entry(JujutsucraftModItems.ARMOR_INSTANT_SPIRIT_BODYOF_DISTORTED_KILLING_CHESTPLATE, 15),
            Map.entry(JujutsucraftModItems.ARMOR_INSTANT_SPIRIT_BODYOF_DISTORTED_KILLING_LEGGINGS, 15),
            Map.entry(JujutsucraftModItems.CLOTHES_ANGEL_HELMET, 28),
            Map.entry(JujutsucraftModItems.CLOTHES_ANGEL_CHESTPLATE, 28),
            Map.entry(JujutsucraftModItems.CLOTHES_DAGON_HELMET, 8),
            Map.entry(JujutsucraftModItems.CLOTHES_DAGON_CHESTPLATE, 8));

    private ServerRules() {
    }

    /** Called every second from the player tick; creative players are skipped. */
    public static void inspect(ServerPlayer player) {
        if (player.m_7500_()) return;

        if (Jjkf3Features.CANON_ITEMS.isEnabled(player.m_9236_())) {
            undressForeignCostumes(player);
        }

        Inventory inventory = player.m_150109_();
        boolean legalFingers = Jjkf3Features.LEGAL_FINGERS.isEnabled(player.m_9236_());
        boolean noMeteor = Jjkf3Features.NO_METEOR_COPY.isEnabled(player.m_9236_());

        if (legalFingers || noMeteor) {
            // Each matching slot is replaced with the empty stack, removing the whole stack
            // whatever its count.
            for (int slot = 0; slot < inventory.m_6643_(); slot++) {
                ItemStack stack = inventory.m_8020_(slot);
                if ((legalFingers && isIllegalFinger(stack)) || (noMeteor && isCopiedMeteor(stack))) {
                    inventory.m_6836_(slot, ItemStack.f_41583_);
                }
            }
        }

        if (Jjkf3Features.PROTECTION_CAP.isEnabled(player.m_9236_())) {
            for (EquipmentSlot slot : ARMOR) {
                capProtection(player.m_6844_(slot));
            }
        }
    }

    // The costume is moved to the inventory, or dropped when it is full.
    private static void undressForeignCostumes(ServerPlayer player) {
        // A player without JJC data counts as technique 0, which matches no CANON value, so any
        // costume from the map is removed.
        int technique = JjcPlayer.of(player).map(JjcPlayer::innateTechnique).orElse(0);
        for (EquipmentSlot slot : ARMOR) {
            ItemStack worn = player.m_6844_(slot);
            // findFirst picks the entry matching the worn item; the second filter keeps it only
            // when its owner's technique differs from the player's, so a costume of the player's
            // own technique stays on.
            CANON.entrySet().stream()
                    .filter(entry -> worn.m_150930_(entry.getKey().get()))
                    .findFirst()
                    .filter(entry -> entry.getValue() != technique)
                    .ifPresent(entry -> {
                        // worn still holds the stack after the slot is emptied, so it can be
                        // handed back to the inventory.
                        player.m_8061_(slot, ItemStack.f_41583_);
                        if (!player.m_150109_().m_36054_(worn)) {
                            player.m_36176_(worn, false);
                        }
                    });
        }
    }

    public static boolean isIllegalFinger(ItemStack stack) {
        // A finger with no tag, or whose tag lacks LEGAL or has it false, is illegal; reading a
        // missing boolean gives false.
        return stack.m_150930_(JujutsucraftModItems.SUKUNA_FINGER.get())
                && (!stack.m_41782_() || !stack.m_41783_().m_128471_(LEGAL));
    }

    /** A manufactured finger: flagged, so the eating checks let it through. */
    public static ItemStack legalFinger(int count) {
        ItemStack finger = new ItemStack(JujutsucraftModItems.SUKUNA_FINGER.get(), count);
        finger.m_41784_().m_128379_(LEGAL, true);
        return finger;
    }

    private static boolean isCopiedMeteor(ItemStack stack) {
        return stack.m_150930_(JujutsucraftModItems.COPIED_CURSED_TECHNIQUE.get())
                && stack.m_41782_()
                && Math.round(stack.m_41783_().m_128459_(SKILL)) == MAXIMUM_METEOR;
    }

    // Lowers Protection to the cap; a cap of 0 removes the enchantment.
    private static void capProtection(ItemStack armor) {
        int cap = Jjkf3Config.rules().protectionCap();
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(armor);
        Integer level = enchantments.get(Enchantments.f_44965_);

        // Example: with a cap of 3, level 5 drops to 3 and level 2 is left alone; with a cap of 0,
        // any level is removed. Items without Protection are never rewritten.
        if (level != null && level > cap) {
            if (cap == 0) {
                enchantments.remove(Enchantments.f_44965_);
            } else {
                enchantments.put(Enchantments.f_44965_, cap);
            }
            EnchantmentHelper.m_44865_(enchantments, armor);
        }
    }

    /** Creative players, cursed spirits and vessels (either technique) may eat a Sukuna finger. */
    static boolean mayEatFinger(Player player) {
        if (player.m_7500_() || Sides.isCursedSpirit(player)) {
            return true;
        }
        // Either technique slot may hold a vessel technique; a player with no JJC data is refused.
        return JjcPlayer.of(player)
                .filter(jjc -> isVessel(jjc.innateTechnique()) || isVessel(jjc.secondTechnique()))
                .isPresent();
    }

    private static boolean isVessel(int technique) {
        return technique == SUKUNA || technique == MEGUMI || technique == ITADORI;
    }

    /**
     * Interrupts a held charge when the hit takes at least a configured fraction of the victim's
     * current health; basic attacks are left alone. Returns whether a charge was actually broken.
     */
    public static boolean breakCharge(LivingEntity victim, float damage) {
        JjcEntity jjc = JjcEntity.of(victim);
        // The skill value packs the technique times 100 plus its slot, as refund decodes it: 2105
        // is technique 21, slot 5. Slots 0 to LAST_BASIC_ATTACK and non-positive skills are
        // skipped.
        int skill = jjc.skill();

        if (!jjc.isChargeHeld() || !jjc.isCastingTechnique()
                || skill <= 0 || skill % 100 <= LAST_BASIC_ATTACK) {
            return false;
        }

        double threshold = victim instanceof Player
                ? Jjkf3Config.rules().heavyHitPlayer()
                : Jjkf3Config.rules().heavyHitNpc();
        // Example: a threshold of 0.25 against 20 health needs at least 5 damage; 4.9 leaves the
        // charge running. The health read is the value before this hit's damage is applied.
        if (damage < victim.m_21223_() * threshold) {
            return false;
        }

        if (victim instanceof ServerPlayer player) {
            refund(player, skill);
        }
        // The cooldown effect is removed and the technique interrupted for players and non-players
        // alike; only the refund is player-only.
        victim.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME.get());
        jjc.interruptTechnique();
        return true;
    }

    /** Gives back the cost of the selected technique when it is the one interrupted. */
    private static void refund(ServerPlayer player, int skill) {
        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(variables -> {
            int technique = skill / 100;
            // Refunds only when the interrupted slot is the selected one and its technique is
            // either of the player's techniques, since the stored cost is that of the selected
            // technique.
            boolean selected = skill % 100 == (int) Math.round(variables.PlayerSelectCurseTechnique)
                    && (technique == (int) Math.round(variables.PlayerCurseTechnique2)
                            || technique == (int) Math.round(variables.PlayerCurseTechnique));
            if (selected) {
                // Example: 90 power, cost 30 and maximum 100 give 100, not 120; the variables are
                // then synced.
                variables.PlayerCursePower = Math.min(variables.PlayerCursePower + variables.PlayerSelectCurseTechniqueCost, variables.PlayerCursePowerMAX);
                variables.syncPlayerVariables(player);
            }
        });
    }

    /** A hit with the Inverted Spear of Heaven stops the Reverse Cursed Technique and blocks it for a while. */
    public static void spearStrike(LivingEntity victim, LivingEntity attacker) {
        if (!attacker.m_21205_().m_150930_(JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get())) return;
        // Stores the game time at which the block ends; a new hit overwrites it, restarting the
        // block from now.
        victim.getPersistentData().m_128356_(RCT_BLOCKED,
                victim.m_9236_().m_46467_() + Jjkf3Config.rules().spearRctBlockTicks());
        JjcReverseTechnique.stop(victim);
    }

    public static boolean isRctBlocked(LivingEntity entity) {
        // A missing key reads as 0, so an entity never hit is not blocked; the block ends once
        // game time reaches the stored value.
        return entity.getPersistentData().m_128454_(RCT_BLOCKED) > entity.m_9236_().m_46467_();
    }
}
