/*
 * Lets a player whose innate technique is Mechamaru build a puppet against the clicked face of a
 * block through Puppets.build. A missing technique or an empty build result counts as a failure,
 * and otherwise one item is used up unless the player is in creative mode.
 */
package fr.miribex.jjkf3.content.mechamaru;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/** Item that builds a Mechamaru puppet where it is used. */
public final class PuppetItem extends Item {

    public PuppetItem() {
        // Stacks to 16.
        super(new Item.Properties().m_41487_(16));
    }

    @Override
    public InteractionResult m_6225_(final UseOnContext context) {
        if (!(context.m_43723_() instanceof final ServerPlayer player)) {
            // When the user is not a server player, only the sided result is returned and nothing
            // is built.
            return InteractionResult.m_19078_(context.m_43725_().m_5776_());
        }
        final boolean mechamaru = JjcPlayer.of(player)
                .filter(jjc -> jjc.innateTechnique() == MechamaruTechnique.ID)
                .isPresent();
        if (!mechamaru) {
            player.m_5661_(Component.m_237115_("message.jjkf3.puppet.not_mechamaru"), true);
            return InteractionResult.FAIL;
        }
        // The puppet goes in the block next to the clicked face, not in the clicked block.
        final BlockPos on = context.m_8083_().m_121945_(context.m_43719_());
        // An empty result is reported as the puppet limit from the config being reached.
        if (Puppets.build(player, on).isEmpty()) {
            player.m_5661_(Component.m_237110_("message.jjkf3.puppet.too_many", Jjkf3Config.mechamaru().maxPuppets()), true);
            return InteractionResult.FAIL;
        }
        // Creative players keep the item.
        if (!player.m_7500_()) {
            context.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }
}
