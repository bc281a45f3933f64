package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.jjc.JjcDomains;
import fr.miribex.jjkf3.network.DomainStatePacket;
import fr.miribex.jjkf3.technique.Technique;
import fr.miribex.jjkf3.technique.domain.Domain;
import fr.miribex.jjkf3.technique.engine.TechniqueRegistry;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The client's copy of the active domains, fed by {@code DomainStatePacket},
 * used to tell which domain an entity casts or stands in.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", value = Dist.CLIENT)
public final class ClientDomains {

    /** Entries not refreshed within this many ticks are dropped. */
    private static final long EXPIRY_TICKS = 60L;

    /** Reach multiplier of an open domain. */
    private static final double OPEN_RANGE_FACTOR = 9.0;

    private static final Map<Integer, ClientDomain> DOMAINS = new HashMap<>();

    private ClientDomains() {
    }

    public static void accept(DomainStatePacket packet) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        // Technique id 0 means the domain ended; its entry is removed rather than stored.
        if (packet.technique() == 0) {
            DOMAINS.remove(packet.entity());
        } else {
            DOMAINS.put(packet.entity(), new ClientDomain(
                    packet.technique(), packet.center(), packet.radius(), packet.open(), level.m_46467_()));
        }
    }

    /**
     * The domain {@code viewer} is casting, or has walked into. Casting wins
     * over nesting: a caster outside any field still gets their own domain.
     */
    static Optional<Domain> surrounding(LivingEntity viewer) {
        long now = viewer.m_9236_().m_46467_();
        // Expired entries are pruned on each lookup, so a domain whose packets stopped vanishes
        // after 60 ticks.
        DOMAINS.values().removeIf(domain -> now - domain.receivedAt() > EXPIRY_TICKS);

        ClientDomain own = DOMAINS.get(viewer.m_19879_());
        // Without an own domain, nearby fields are only searched when the viewer is inside a
        // domain.
        if (own == null && !JjcDomains.isInsideDomain(viewer)) {
            return Optional.empty();
        }

        Vec3 position = viewer.m_20182_();
        // The caster's own domain wins; otherwise the containing domain with the nearest centre is
        // used.
        return Optional.ofNullable(own)
                .or(() -> DOMAINS.values().stream()
                        .filter(domain -> domain.contains(position))
                        .min(Comparator.comparingDouble(domain -> domain.center().m_82557_(position))))
                .flatMap(domain -> TechniqueRegistry.get().technique(domain.technique()))
                .flatMap(Technique::domain);
    }

    @SubscribeEvent
    public static void forgetOnLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        DOMAINS.clear();
    }

    private record ClientDomain(int technique, Vec3 center, float radius, boolean open, long receivedAt) {
        boolean contains(Vec3 position) {
            double reach = open ? radius * OPEN_RANGE_FACTOR : radius;
            // Squared distances avoid a square root; an open domain of radius 10 reaches 90
            // blocks.
            return center.m_82557_(position) <= reach * reach;
        }
    }
}
