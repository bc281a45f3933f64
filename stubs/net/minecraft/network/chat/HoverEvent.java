// Stand-in for Minecraft: net.minecraft.network.chat.HoverEvent, with only the members the mod calls.
package net.minecraft.network.chat;

public class HoverEvent {
    public static final class Action<T> {
        public static final Action<Component> f_130831_ = new Action<>();
    }

    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }
}
