/*
 * Keeps at most one Boogie Woogie mark per server player in its persistent data and mirrors it to
 * that player's client with BoogieWoogieMarkPacket. mark records the target and an expiry of the
 * current level counter plus the configured duration. take consumes the mark and turns it back
 * into an entity only if it has not expired and the target still qualifies.
 */
package fr.miribex.jjkf3.content.todo;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.network.BoogieWoogieMarkPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.PacketDistributor;

final class BoogieWoogieMark {

    private static final String KEY = "jjkf3:boogie_woogie_mark";
    private static final String TARGET = "Target";
    private static final String UNTIL = "Until";

    private BoogieWoogieMark() {
    }

    static void mark(ServerPlayer caster, Entity target) {
        long until = caster.m_9236_().m_46467_() + Jjkf3Config.boogieWoogie().markDurationTicks();

        CompoundTag mark = new CompoundTag();
        mark.m_128362_(TARGET, target.m_20148_());
        mark.m_128356_(UNTIL, until);
        // Writing under the same KEY replaces any earlier mark.
        caster.getPersistentData().m_128365_(KEY, mark);

        sync(caster, new BoogieWoogieMarkPacket(target.m_19879_(), until));
    }

    static Optional<Entity> take(ServerPlayer caster) {
        CompoundTag data = caster.getPersistentData();
        // 10 is the compound tag type
        if (!data.m_128425_(KEY, 10)) {
            return Optional.empty();
        }

        CompoundTag mark = data.m_128469_(KEY);
        // The mark is removed and the client told before any validity check, so every clap
        // consumes it even when it then yields nothing.
        data.m_128473_(KEY);
        sync(caster, BoogieWoogieMarkPacket.none());

        // Expiry is inclusive: with a 100-tick duration marked at 2000, until is 2100, so take at
        // 2100 succeeds and at 2101 returns empty.
        if (caster.m_9236_().m_46467_() > mark.m_128454_(UNTIL) || !(caster.m_9236_() instanceof ServerLevel level)) {
            return Optional.empty();
        }

        // The target must still pass isSwappable and lie within markMaxDistance of the caster.
        return Optional.ofNullable(level.m_8791_(mark.m_128342_(TARGET)))
                .filter(target -> BoogieWoogieTargeting.isSwappable(target, caster))
                .filter(target -> target.m_20270_(caster) <= Jjkf3Config.boogieWoogie().markMaxDistance());
    }

    private static void sync(ServerPlayer caster, BoogieWoogieMarkPacket packet) {
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> caster), packet);
    }
}
