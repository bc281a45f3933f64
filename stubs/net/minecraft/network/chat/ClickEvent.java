// Stand-in for Minecraft: net.minecraft.network.chat.ClickEvent, with only the members the mod calls.
package net.minecraft.network.chat;

public class ClickEvent {
    public enum Action { RUN_COMMAND }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }
}
