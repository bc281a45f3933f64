package fr.miribex.jjkf3.domain;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcDomains;
import fr.miribex.jjkf3.network.DomainClashPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.PacketDistributor;

/**
 * Tells a player whose domain is up how they stand against the opposing domain: their share of
 * the combined power, the opponent's name and whether they are concentrating.
 */
public final class DomainClash {

    /**
     * Ticks between clash updates sent to the client.
     */
    private static final int UPDATE_INTERVAL = 10;

    private DomainClash() {}

    /** The caster's share of the combined domain power; 0.5 when neither has any. */
    public static float advantage(LivingEntity caster, LivingEntity opponent) {
        double mine = JjcDomains.power(caster);
        double theirs = JjcDomains.power(opponent);
        // For powers 3 and 1 the caster gets 3 / (3 + 1) = 0.75. A zero or negative total falls
        // back to an even 0.5 to avoid dividing by zero.
        return mine + theirs <= 0 ? 0.5F : (float) (mine / (mine + theirs));
    }

    /** Called every player tick from {@link DomainEvents}; throttles to {@link #UPDATE_INTERVAL}. */
    public static void tick(ServerPlayer player) {
        if (player.f_19797_ % UPDATE_INTERVAL != 0 || !JjcDomains.hasDomain(player)
                || !Jjkf3Features.DOMAIN_CLASH.isEnabled(player.m_9236_())) {
            return;
        }
        JjcDomains.clashOpponent(player).ifPresent(opponent -> Jjkf3Network.CHANNEL
                .send(PacketDistributor.PLAYER.with(() -> player),
                        new DomainClashPacket(advantage(player, opponent), opponent.m_5446_(),
                                Concentration.isConcentrating(player))));
    }
}
