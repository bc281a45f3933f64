package fr.miribex.jjkf3.limb;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.mixin.minecraft.MobDropChanceInvoker;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * What an amputation does to the body beyond its visual state: missing legs
 * slow it down and a lost arm lets go of what it held.
 */
public final class LimbConsequences {

    /**
     * Movement speed modifier applied for missing legs.
     */
    private static final UUID SLOWNESS_MODIFIER =
            UUID.fromString("0b7e8f2a-3d61-4b8c-9f3e-6a1d2c4b5e70");
    /**
     * The fixed UUID lets the same modifier be found and replaced across updates.
     */
    private static final String SLOWNESS_NAME = "jjkf3:missing_legs";

    /**
     * Items that vanish with the hand holding them instead of being released.
     */
    public static final TagKey<Item> CONJURED_IN_HAND = TagKey.m_203882_(
            Registries.f_256913_, Jjkf3.id("conjured_in_hand"));

    private LimbConsequences() {
    }

    /**
     * The arm that holds the given hand, according to the body's main arm.
     */
    public static BodyZone armHolding(LivingEntity body, InteractionHand hand) {
        // The off hand is held by the arm opposite the main arm.
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND
                ? body.m_5737_() : body.m_5737_().m_20828_();
        return arm == HumanoidArm.RIGHT ? BodyZone.RIGHT_ARM : BodyZone.LEFT_ARM;
    }

    static void update(LivingEntity body, LimbState limbs) {
        // Refreshes the body's dimensions, which may depend on the lost zones.
        body.m_6210_();

        // Bodies without a movement speed attribute get no slowness.
        AttributeInstance speed = body.m_21051_(Attributes.f_22279_);
        if (speed == null) return;
        // Counts lost legs, 0 to 2, and asks the config for the matching slowness.
        int gone = (limbs.isLost(BodyZone.RIGHT_LEG) ? 1 : 0)
                + (limbs.isLost(BodyZone.LEFT_LEG) ? 1 : 0);
        double missing = Jjkf3Config.limbs().slowness(gone);

        // Nothing to do if the modifier already has this amount.
        var current = speed.m_22111_(SLOWNESS_MODIFIER);
        // Exact comparison skips removal and re-adding when the amount is unchanged.
        if (current != null && current.m_22218_() == -missing) return;
        speed.m_22120_(SLOWNESS_MODIFIER);
        // MULTIPLY_TOTAL with -0.5 halves the final speed; no modifier is added at zero.
        if (missing > 0)
            speed.m_22125_(new AttributeModifier(SLOWNESS_MODIFIER,
                    SLOWNESS_NAME, -missing, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    /**
     * A lost arm lets go of what it held.
     */
    static void tick(LivingEntity body, LimbState limbs) {
        // Checked every tick, so an item put in a lost hand is released again at once.
        for (InteractionHand hand : InteractionHand.values())
            if (limbs.isLost(armHolding(body, hand))
                    && !body.m_21120_(hand).m_41619_())
                release(body, hand);
    }

    private static void release(LivingEntity body, InteractionHand hand) {
        // The copy survives emptying the hand.
        ItemStack held = body.m_21120_(hand).m_41777_();
        body.m_21008_(hand, ItemStack.f_41583_);

        // Conjured items vanish with the hand that held them.
        if (held.m_204117_(CONJURED_IN_HAND)) return;

        if (body instanceof Player player) {
            // Back into the inventory when there is room, dropped otherwise.
            Inventory inventory = player.m_150109_();
            // Searches the whole main inventory but skips the selected slot, which is the hand
            // being emptied.
            for (int slot = 0; slot < inventory.f_35974_.size(); slot++)
                if (slot != inventory.f_35977_ && inventory.f_35974_.get(slot).m_41619_()) {
                    inventory.f_35974_.set(slot, held);
                    return;
                }
            // With no empty slot the item is thrown as if dropped by the player.
            player.m_36176_(held, true);
        } else if (dropsWhatItHeld(body, hand))
            body.m_19983_(held);
    }

    /**
     * Non-mob entities always drop what they held; mobs only drop items whose
     * drop chance for that slot is above 1.
     */
    private static boolean dropsWhatItHeld(LivingEntity body, InteractionHand hand) {
        EquipmentSlot slot = hand == InteractionHand.MAIN_HAND
                ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
        // A drop chance above 1 is what the mob keeps for items it must always drop; ordinary
        // chances lose the item.
        return !(body instanceof Mob) || ((MobDropChanceInvoker) body).jjkf3$dropChance(slot) > 1.0f;
    }
}
