package fr.miribex.jjkf3.prison;

import fr.miribex.jjkf3.item.Jjkf3Items;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;

/**
 * The Prison Realm's two gates, and whether a carried token is the real one.
 *
 * <p>A token is genuine only while its {@code GateId} equals the one the data
 * has on file for that gate.
 */
public final class Gates {

    /** The tag naming a token. */
    private static final String ID = "GateId";

    /** One of the two gates. */
    public enum Gate { FRONT, BACK }

    private Gates() {}

    /**
     * Checks a token against the data's record, adopting it as genuine if no
     * record exists yet.
     *
     * <p>The first token of each gate presented while nothing is on file
     * becomes that gate's identity.
     *
     * @param server the server
     * @param stack the carried item
     * @param gate which gate this item stands for
     * @return whether the token is the genuine one
     */
    public static boolean isGenuine(MinecraftServer server, ItemStack stack, Gate gate) {
        PrisonRealmData data = PrisonRealmData.of(server);
        Optional<UUID> genuine = data.gate(gate);
        Optional<UUID> id = id(stack);
        // Adoption writes to the saved data, so the first token checked on a fresh world decides
        // the gate for good.
        if (genuine.isEmpty()) { // nothing on file: adopt what is held, stamping it if needed
            UUID fresh = id.orElseGet(() -> stamp(stack));
            data.setGate(gate, fresh);
            return true;
        }
        // Optional equality is used, so an empty id never equals a present record.
        return id.equals(genuine); // a token bearing no identity cannot match one on file
    }

    /**
     * The gate an item genuinely stands for, if any.
     *
     * @param server the server
     * @param stack the carried item
     * @return the gate, or empty for a copy
     */
    public static Optional<Gate> genuine(MinecraftServer server, ItemStack stack) {
        Optional<UUID> id = id(stack);
        // An unstamped item cannot stand for either gate, so the data is not even loaded.
        if (id.isEmpty()) return Optional.empty();
        PrisonRealmData data = PrisonRealmData.of(server);
        for (Gate gate : Gate.values())
            if (data.gate(gate).equals(id)) return Optional.of(gate);
        return Optional.empty();
    }

    /**
     * Forges a new token for the gate, replacing and thereby voiding any
     * existing one.
     *
     * @param server the server
     * @param gate the gate
     * @return the token
     */
    public static ItemStack issue(MinecraftServer server, Gate gate) {
        // The item type follows the gate: FRONT gives the prison realm item, BACK the back gate
        // item.
        ItemStack stack = new ItemStack(gate == Gate.FRONT ? Jjkf3Items.PRISON_REALM.get() : Jjkf3Items.PRISON_REALM_BACK_GATE.get());
        // Overwriting the stored id makes every earlier token of this gate fail isGenuine from now
        // on.
        PrisonRealmData.of(server).setGate(gate, stamp(stack));
        return stack;
    }

    private static Optional<UUID> id(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128403_(ID) ? Optional.of(tag.m_128342_(ID)) : Optional.empty();
    }

    private static UUID stamp(ItemStack stack) {
        UUID id = UUID.randomUUID();
        // Creates the tag if the stack has none, so stamping works on a fresh item.
        stack.m_41784_().m_128362_(ID, id);
        return id;
    }
}
