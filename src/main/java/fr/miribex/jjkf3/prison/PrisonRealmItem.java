/*
 * Item whose use works only on the server: it first refuses stacks that Gates does not accept as
 * genuine, then either releases the realm's current prisoner or deploys a cube on an aimed target.
 * Both outcomes place things at the same point in front of the holder. The prisoner's name lives
 * in the stack's tag under one key. setPrisoner writes or removes it, the tooltip reads it, and
 * the foil glint shows only while it is present.
 */
package fr.miribex.jjkf3.prison;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Prison Realm item: used on an aimed target it deploys a cube that seals
 * the target; used while the realm already holds a prisoner, it releases them.
 */
public final class PrisonRealmItem extends Item {

    private static final String PRISONER = "Prisoner";

    /** How far in front of its holder the cube lands. */
    private static final double THROW_DISTANCE = 2.5;

    public PrisonRealmItem(Properties properties) {
        super(properties.m_41487_(1).m_41486_().m_41497_(Rarity.EPIC));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level instanceof ServerLevel server) {
            // A rejected stack fails with a message and the realm's state is left untouched.
            if (!Gates.isGenuine(server.m_7654_(), stack, Gates.Gate.FRONT)) {
                player.m_5661_(Component.m_237115_("message.jjkf3.prison_realm.copy"), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            if (PrisonRealm.prisoner(server.m_7654_()).isPresent()) {
                // The realm is occupied: release its prisoner in front of the holder.
                Vec3 exit = player.m_20182_().m_82549_(player.m_20154_().m_82542_(THROW_DISTANCE, 0.0, THROW_DISTANCE));
                PrisonRealm.release(server, exit);
                // Clearing the name turns the tooltip back to empty and drops the glint.
                setPrisoner(stack, null);
                player.m_5661_(Component.m_237115_("message.jjkf3.prison_realm.released"), true);
                return InteractionResultHolder.m_19096_(stack);
            }
            LivingEntity target = aimedTarget(player);
            if (target == null) {
                player.m_5661_(Component.m_237115_("message.jjkf3.prison_realm.no_target"), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            // The look vector is scaled on x and z only, so the point stays at foot height.
            // Looking due north, with vector (0,0,-1), from (10,64,10) gives (10,64,7.5). A steep
            // upward look shortens the horizontal distance.
            Vec3 position = player.m_20182_().m_82549_(player.m_20154_().m_82542_(THROW_DISTANCE, 0.0, THROW_DISTANCE));
            level.m_7967_(PrisonRealmCube.deploy(player, target, stack, position));
            // The stack goes to the cube through deploy and the hand is emptied, so the item
            // leaves the inventory while the cube exists.
            player.m_21008_(hand, ItemStack.f_41583_);
            return InteractionResultHolder.m_19096_(ItemStack.f_41583_);
        }
        // On the client nothing is decided; all outcomes come from the server branch.
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * The living entity `player` is looking at within 20 blocks, if any.
     */
    @Nullable
    static LivingEntity aimedTarget(Player player) {
        Vec3 eye = player.m_146892_();
        Vec3 reach = player.m_20154_().m_82490_(20.0);
        // The player's box is stretched along the 20-block look vector and grown by one block, so
        // entities near the ray are considered.
        AABB area = player.m_20191_().m_82369_(reach).m_82400_(1.0);
        // 400.0 is the squared distance limit, 20 squared, matching the reach.
        EntityHitResult hit = ProjectileUtil.m_37287_(
                player, eye, eye.m_82549_(reach), area,
                candidate -> candidate instanceof LivingEntity && candidate != player && candidate.m_6084_(),
                400.0);
        Entity entity = hit == null ? null : hit.m_82443_();
        return entity instanceof LivingEntity living ? living : null;
    }

    /**
     * A null name removes the key; any other name creates the tag if needed and stores it.
     */
    static void setPrisoner(ItemStack stack, @Nullable String name) {
        if (name == null) {
            stack.m_41749_(PRISONER);
        } else {
            stack.m_41784_().m_128359_(PRISONER, name);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(PRISONER)) {
            tooltip.add(Component.m_237110_("item.jjkf3.prison_realm.holding", tag.m_128461_(PRISONER))
                    .m_130940_(ChatFormatting.DARK_RED));
        } else {
            tooltip.add(Component.m_237115_("item.jjkf3.prison_realm.empty").m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Checking for a tag first avoids reading a null tag on a plain stack.
        return stack.m_41782_() && stack.m_41783_().m_128441_(PRISONER);
    }
}
