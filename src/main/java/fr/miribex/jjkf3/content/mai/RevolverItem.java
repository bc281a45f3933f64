/*
 * Runs the revolver on the server side of a player's use. It either fires one round through
 * Revolver, or, when the player sneaks or the cylinder is dry, refills empty chambers from
 * revolver-round stacks in the inventory. Each action sets an item cooldown. The tooltip shows
 * loaded rounds against Revolver.CHAMBERS, plus a line when a constructed round is held.
 */
package fr.miribex.jjkf3.content.mai;

import fr.miribex.jjkf3.content.Animations;
import fr.miribex.jjkf3.item.Jjkf3Items;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * The revolver as carried by a player: using it fires a round, while sneaking or an
 * empty cylinder reloads it from revolver rounds in the inventory.
 */
public final class RevolverItem extends Item {

    /**
     * Both are in ticks: 10 is half a second between shots, and 40 is two seconds after any reload
     * attempt.
     */
    private static final int SHOT_COOLDOWN = 10;
    private static final int RELOAD_COOLDOWN = 40;

    public RevolverItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack revolver = player.m_21120_(hand);

        // The client returns at once, so only the server changes rounds, cooldowns and the
        // inventory.
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(revolver);
        }

        // A constructed round alone keeps the revolver from counting as dry, so that round is
        // fired instead of a reload being triggered.
        boolean dry = Revolver.rounds(revolver) == 0 && !Revolver.hasConstructedRound(revolver);

        // Sneaking with a full cylinder leaves nothing missing, so reload shows the no-rounds
        // message and the 40-tick cooldown still applies.
        if (player.m_6144_() || dry) {
            reload(player, revolver);
            player.m_36335_().m_41524_(this, RELOAD_COOLDOWN);
        } else if (Revolver.fire(player, revolver)) {
            player.m_36335_().m_41524_(this, SHOT_COOLDOWN);
            if (player instanceof ServerPlayer shooter) Animations.play(shooter, "mai_shoot");
        }

        return InteractionResultHolder.m_19096_(revolver);
    }

    /** Spends rounds from the inventory to fill the chambers left empty. */
    private static void reload(Player player, ItemStack revolver) {
        // Example: with two chambers empty and stacks of 1 and 5 rounds, the first slot gives 1
        // and the second gives 1. The loop then stops because gained has reached missing, leaving
        // 4 in the second stack.
        int missing = Revolver.CHAMBERS - Revolver.rounds(revolver);
        int gained = 0;

        for (int slot = 0; slot < player.m_150109_().m_6643_() && gained < missing; slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(Jjkf3Items.REVOLVER_ROUND.get())) {
                // Creative players spend no rounds — the stack stays whole.
                int taken = player.m_7500_() ? missing - gained : Math.min(stack.m_41613_(), missing - gained);
                if (!player.m_7500_()) stack.m_41774_(taken);
                gained += taken;
            }
        }

        if (gained > 0) {
            Revolver.load(revolver, Revolver.rounds(revolver) + gained);
            if (player instanceof ServerPlayer loader) Animations.play(loader, "mai_reload");
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11841_,
                    SoundSource.PLAYERS, 1.0F, 1.4F);
        } else {
            player.m_5661_(Component.m_237115_("message.jjkf3.revolver.no_rounds"), true);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("item.jjkf3.mai_revolver.rounds",
                Revolver.rounds(stack), Revolver.CHAMBERS));
        if (Revolver.hasConstructedRound(stack))
            tooltip.add(Component.m_237115_("item.jjkf3.mai_revolver.constructed"));
    }
}
