package fr.miribex.jjkf3.prison;

import fr.miribex.jjkf3.jjc.JjcPlayer;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The Back Gate—the way out. Used on the server, it releases the current
 * prisoner, but only while the user cancels techniques: a listed item in the
 * other hand, or an active Angel technique.
 */
public final class BackGateItem extends Item {

    /**
     * Items that, held in the other hand, let the Back Gate open.
     */
    private static final Set<ResourceLocation> CANCELLERS = Set.of(
            ResourceLocation.fromNamespaceAndPath("jujutsucraft", "black_rope"),
            ResourceLocation.fromNamespaceAndPath("jujutsucraft", "inverted_spear_of_heaven"));

    /** The active technique id of Angel. */
    private static final int ANGEL = 28;
    /**
     * Distance in front of the user where a released prisoner is placed; the look vector is scaled
     * on X and Z only, so a steep look still lands at the user's height.
     */
    private static final double EXIT_DISTANCE = 2.5;

    public BackGateItem(Properties properties) {
        // Unstackable and fire-resistant, so each stack is one token whose GateId can be checked
        // on its own.
        super(properties.m_41487_(1).m_41486_().m_41497_(Rarity.EPIC));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Only the server decides; the client gets a pass so the use is not predicted there.
        ItemStack stack = player.m_21120_(hand);
        if (level instanceof ServerLevel server) {
            // Checked first so a copy never learns whether the realm is occupied; with no gate on
            // file, this call adopts the held stack as the genuine Back Gate.
            if (!Gates.isGenuine(server.m_7654_(), stack, Gates.Gate.BACK)) {
                player.m_5661_(Component.m_237115_("message.jjkf3.prison_realm.copy"), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            // An empty realm is reported before the cancel check, so the user is not told to
            // cancel techniques for nothing.
            if (PrisonRealm.prisoner(server.m_7654_()).isEmpty()) {
                player.m_5661_(Component.m_237115_("commands.jjkf3.prisonrealm.empty"), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            // the gate stays shut unless the user cancels techniques
            if (!cancelsTechniques(player, hand)) {
                player.m_5661_(Component.m_237115_("message.jjkf3.prison_realm.back_gate_shut"), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            // Exit is the user's position plus 2.5 times the look vector on X and Z; looking
            // straight along +X gives an offset of (2.5, 0, 0).
            PrisonRealm.release(server, player.m_20182_().m_82549_(player.m_20154_().m_82542_(EXIT_DISTANCE, 0.0, EXIT_DISTANCE)));
            player.m_5661_(Component.m_237115_("message.jjkf3.prison_realm.released"), true);
            // Success consumes the use; the stack itself is kept and not shrunk.
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Exposed for tests: does this player cancel techniques, with the Gate in the main hand?
     *
     * @param player the player
     * @return true if techniques are cancelled
     */
    public static boolean cancelsTechniquesForTest(Player player) {
        // The Gate is assumed to be in the main hand, so only the off hand is tested for a
        // canceller.
        return cancelsTechniques(player, InteractionHand.MAIN_HAND);
    }

    /**
     * @return whether the player holds a canceller in the other hand or has Angel active
     */
    static boolean cancelsTechniques(Player player, InteractionHand hand) {
        // The canceller must be in the hand not holding the Gate; holding the Gate in either hand
        // works.
        ItemStack other = player.m_21120_(
                hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        // An empty hand maps to the air item, which is not in the set, so the check falls through
        // to Angel.
        if (CANCELLERS.contains(ForgeRegistries.ITEMS.getKey(other.m_41720_()))) return true;
        // otherwise the player's active technique must be Angel
        return JjcPlayer.of(player).filter(jjc -> jjc.activeTechnique() == ANGEL).isPresent();
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.jjkf3.prison_realm_back_gate.hint").m_130940_(ChatFormatting.GRAY));
    }
}
