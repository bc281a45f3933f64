// Stand-in for the base mod: net.mcreator.jujutsucraft.init.JujutsucraftModKeyMappings, with only the members the mod calls.
package net.mcreator.jujutsucraft.init;

import net.minecraft.client.KeyMapping;

public class JujutsucraftModKeyMappings {
    private static final String CATEGORY = "key.categories.jujutsucraft";
    public static final KeyMapping KEY_START_TECHNIQUE = new KeyMapping("key.jujutsucraft.key_start_technique", 82, CATEGORY);
    public static final KeyMapping KEY_SIMPLE_DOMAIN = new KeyMapping("key.jujutsucraft.key_simple_domain", 86, CATEGORY);
    public static final KeyMapping KEY_SWITCH_CURSED_TECHNIQUE = new KeyMapping("key.jujutsucraft.key_switch_cursed_technique", 90, CATEGORY);
}
