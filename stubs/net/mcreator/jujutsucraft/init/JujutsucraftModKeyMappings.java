// Stand-in for the base mod: net.mcreator.jujutsucraft.init.JujutsucraftModKeyMappings, its technique keys; each sends its key message to the server when pressed and when released.
package net.mcreator.jujutsucraft.init;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.mcreator.jujutsucraft.network.KeyBackstepMessage;
import net.mcreator.jujutsucraft.network.KeyChangeTechniqueMessage;
import net.mcreator.jujutsucraft.network.KeyDomainAmplificationMessage;
import net.mcreator.jujutsucraft.network.KeyResetTechniqueMessage;
import net.mcreator.jujutsucraft.network.KeyReverseCursedTechniqueMessage;
import net.mcreator.jujutsucraft.network.KeySimpleDomainMessage;
import net.mcreator.jujutsucraft.network.KeyStartTechniqueMessage;
import net.mcreator.jujutsucraft.network.KeySwitchCursedTechniqueMessage;
import net.mcreator.jujutsucraft.network.KeyUseMainSkillMessage;
import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

public class JujutsucraftModKeyMappings {
    private static final String CATEGORY = "key.categories.jujutsucraft";
    private static final List<KeyMapping> ALL = new ArrayList<>();
    public static final KeyMapping KEY_START_TECHNIQUE = key("key_start_technique", 82, KeyStartTechniqueMessage::new);
    public static final KeyMapping KEY_CHANGE_TECHNIQUE = key("key_change_technique", 67, KeyChangeTechniqueMessage::new);
    public static final KeyMapping KEY_USE_MAIN_SKILL = key("key_use_main_skill", 88, KeyUseMainSkillMessage::new);
    public static final KeyMapping KEY_REVERSE_CURSED_TECHNIQUE = key("key_reverse_cursed_technique", 71, KeyReverseCursedTechniqueMessage::new);
    public static final KeyMapping KEY_SIMPLE_DOMAIN = key("key_simple_domain", 86, KeySimpleDomainMessage::new);
    public static final KeyMapping KEY_DOMAIN_AMPLIFICATION = key("key_domain_amplification", 72, KeyDomainAmplificationMessage::new);
    public static final KeyMapping KEY_RESET_TECHNIQUE = key("key_reset_technique", 78, KeyResetTechniqueMessage::new);
    public static final KeyMapping KEY_BACKSTEP = key("key_backstep", 77, KeyBackstepMessage::new);
    public static final KeyMapping KEY_SWITCH_CURSED_TECHNIQUE = key("key_switch_cursed_technique", 90, KeySwitchCursedTechniqueMessage::new);

    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        ALL.forEach(event::register);
    }

    /** A key that sends its message with type 0 when it goes down, and with type 1 and the milliseconds it was held when it goes up. */
    private static KeyMapping key(String name, int key, BiFunction<Integer, Integer, Object> message) {
        KeyMapping mapping = new KeyMapping("key.jujutsucraft." + name, key, CATEGORY) {
            private long pressedAt;

            @Override
            public void m_7249_(boolean down) {
                if (down && !m_90857_()) {
                    pressedAt = Util.m_137550_();
                    JujutsucraftMod.PACKET_HANDLER.sendToServer(message.apply(0, 0));
                } else if (!down && m_90857_()) {
                    JujutsucraftMod.PACKET_HANDLER.sendToServer(message.apply(1, (int) (Util.m_137550_() - pressedAt)));
                }
                super.m_7249_(down);
            }
        };
        ALL.add(mapping);
        return mapping;
    }
}
