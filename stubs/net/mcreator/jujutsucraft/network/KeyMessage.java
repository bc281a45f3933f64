// Stand-in for the base mod: what its key messages share, the key's press (type 0) or release (type 1, with the milliseconds held), and their registration on its channel.
package net.mcreator.jujutsucraft.network;

import java.util.function.BiFunction;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.simple.SimpleChannel;

public abstract class KeyMessage {
    private static int nextId;
    final int type;
    final int pressedms;

    KeyMessage(int type, int pressedms) {
        this.type = type;
        this.pressedms = pressedms;
    }

    /** A key message's static {@code pressAction}, run on the server for its sender. */
    interface Action {
        void pressAction(Player entity, int type, int pressedms);
    }

    public static void register(SimpleChannel channel) {
        add(channel, KeyStartTechniqueMessage.class, KeyStartTechniqueMessage::new, KeyStartTechniqueMessage::pressAction);
        add(channel, KeyChangeTechniqueMessage.class, KeyChangeTechniqueMessage::new, KeyChangeTechniqueMessage::pressAction);
        add(channel, KeyUseMainSkillMessage.class, KeyUseMainSkillMessage::new, KeyUseMainSkillMessage::pressAction);
        add(channel, KeyReverseCursedTechniqueMessage.class, KeyReverseCursedTechniqueMessage::new, KeyReverseCursedTechniqueMessage::pressAction);
        add(channel, KeySimpleDomainMessage.class, KeySimpleDomainMessage::new, KeySimpleDomainMessage::pressAction);
        add(channel, KeyDomainAmplificationMessage.class, KeyDomainAmplificationMessage::new, KeyDomainAmplificationMessage::pressAction);
        add(channel, KeyResetTechniqueMessage.class, KeyResetTechniqueMessage::new, KeyResetTechniqueMessage::pressAction);
        add(channel, KeyBackstepMessage.class, KeyBackstepMessage::new, KeyBackstepMessage::pressAction);
        add(channel, KeySwitchCursedTechniqueMessage.class, KeySwitchCursedTechniqueMessage::new, KeySwitchCursedTechniqueMessage::pressAction);
    }

    private static <M extends KeyMessage> void add(SimpleChannel channel, Class<M> type, BiFunction<Integer, Integer, M> create, Action action) {
        channel.registerMessage(nextId++, type, (message, buffer) -> buffer.writeInt(message.type).writeInt(message.pressedms),
                buffer -> create.apply(buffer.readInt(), buffer.readInt()), (message, context) -> {
                    context.get().enqueueWork(() -> action.pressAction(context.get().getSender(), message.type, message.pressedms));
                    context.get().setPacketHandled(true);
                });
    }
}
