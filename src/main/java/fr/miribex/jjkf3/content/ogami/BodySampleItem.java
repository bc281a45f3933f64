package fr.miribex.jjkf3.content.ogami;

import fr.miribex.jjkf3.item.Jjkf3Items;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Body Sample — holds a {@link DeadBody} and is named after it.
 *
 * <p>It can be eaten, or, once consecrated, used on another living entity;
 * either way the body is handed to {@link Seance#consume}.
 */
public final class BodySampleItem extends Item {

    private static final String BODY = "Body";
    private static final String CONSECRATED = "Consecrated";

    /** Eaten like meat, always edible, one point of food. */
    private static final FoodProperties FLESH = new FoodProperties.Builder()
            .m_38760_(1).m_38758_(0.1f).m_38765_().m_38766_().m_38767_();

    public BodySampleItem() {
        // Stack size 1, so the stored body and consecrated flag belong to a single item.
        super(new Properties().m_41487_(1).m_41489_(FLESH));
    }

    /** A new sample holding the given body. */
    public static ItemStack of(DeadBody body) {
        ItemStack stack = new ItemStack(Jjkf3Items.BODY_SAMPLE.get());
        // Creates the tag if absent and stores the body under Body.
        stack.m_41784_().m_128365_(BODY, body.save());
        return stack;
    }

    /** The body stored in this sample, if it is a body sample and has one. */
    public static Optional<DeadBody> body(ItemStack stack) {
        // A non-sample item or one without a tag yields empty; an empty Body compound also loads
        // as empty.
        return stack.m_150930_(Jjkf3Items.BODY_SAMPLE.get()) && stack.m_41783_() != null
                ? DeadBody.load(stack.m_41783_().m_128469_(BODY))
                : Optional.empty();
    }

    public static boolean isConsecrated(ItemStack stack) {
        // Null tag or missing key counts as not consecrated.
        return stack.m_41783_() != null && stack.m_41783_().m_128471_(CONSECRATED);
    }

    /** Marks the sample as consecrated. */
    public static void consecrate(ItemStack stack) {
        stack.m_41784_().m_128379_(CONSECRATED, true);
    }

    /** Eating the sample feeds its body to the eater on the server. */
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) {
        // Feeding happens only on the server; the super call still consumes the item on both
        // sides.
        if (!level.m_5776_()) {
            feed(stack, user);
        }
        return super.m_5922_(stack, level, user);
    }

    /** Only a consecrated sample can be used on another entity; it is fed
     *  to the target and used up unless the player is in creative mode. */
    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target,
                                     InteractionHand hand) {
        // Plain samples pass so normal interaction with the target continues.
        if (!isConsecrated(stack)) {
            return InteractionResult.PASS;
        }
        if (!player.m_9236_().m_5776_()) {
            feed(stack, target);
            player.m_9236_().m_5594_(null, target.m_20183_(),
                    SoundEvents.f_11912_, SoundSource.PLAYERS, 1f, 1f);
            // Creative players keep the sample.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        // Success on the client, consume on the server, matching the usual hand-swing convention.
        return InteractionResult.m_19078_(player.m_9236_().m_5776_());
    }

    /** Either the target takes the body in, or it is refused — and a
     *  refused player is told why. */
    private static void feed(ItemStack stack, LivingEntity target) {
        Optional<DeadBody> sample = body(stack);
        // A plain sample always fails here, so eating one never reaches Seance.consume.
        boolean took = sample.isPresent()
                && isConsecrated(stack)
                && Seance.consume(target, sample.get());
        // Only server players get the message; other targets refuse silently.
        if (!took && target instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237115_(isConsecrated(stack)
                    ? "message.jjkf3.sample.rejected"
                    : "message.jjkf3.sample.plain"), true);
        }
    }

    /** Named after the stored body, if any. */
    @Override
    public Component m_7626_(ItemStack stack) {
        return body(stack)
                .map(b -> (Component) Component.m_237110_("item.jjkf3.body_sample.of", b.name()))
                .orElseGet(() -> super.m_7626_(stack));
    }

    /** Glint only on consecrated samples. */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return isConsecrated(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_(isConsecrated(stack) ? "item.jjkf3.body_sample.consecrated" : "item.jjkf3.body_sample.plain")
                .m_130940_(ChatFormatting.GRAY));
    }
}
