/*
 * Carries from server to client an open flag and a list of debtor entries. Each entry holds a
 * UUID, a name, a debt amount, a bankrupt flag and an optional location made of a dimension id and
 * a block position. Encode and decode walk each entry's fields in the same order, with the
 * location written as an optional so an unknown position costs only a presence marker. The client
 * hands the result to ClientDebtors.accept.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.knuckle.ClientDebtors;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Serveur → client. La liste des débiteurs, avec leur dette et, si elle est connue, leur
 * position.
 */
public record DebtorsPacket(boolean open, List<Entry> debtors) {

    static DebtorsPacket decode(FriendlyByteBuf buffer) {
        // open is read before the list because encode writes it first.
        boolean open = buffer.readBoolean();
        List<Entry> debtors = buffer.m_236845_(read -> new Entry(
                read.m_130259_(), read.m_130277_(), read.readDouble(), read.readBoolean(),
                read.m_236860_(place -> new Location(place.m_130281_(), place.m_130135_()))));
        return new DebtorsPacket(open, debtors);
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(open);
        buffer.m_236828_(debtors, (write, entry) -> {
            write.m_130077_(entry.debtor());
            write.m_130070_(entry.name());
            write.writeDouble(entry.debt());
            write.writeBoolean(entry.bankrupt());
            // Inside a location the dimension comes first, then the block position, matching the
            // reader in decode.
            write.m_236835_(entry.location(), (buf, place) -> {
                buf.m_130085_(place.dimension());
                buf.m_130064_(place.pos());
            });
        });
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientDebtors.accept(this));
    }

    public record Entry(UUID debtor, String name, double debt, boolean bankrupt,
                        Optional<Location> location) {
    }

    public record Location(ResourceLocation dimension, BlockPos pos) {
    }
}
