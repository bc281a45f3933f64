/*
 * Sets a configuration value through the /jjkf config command and reads it back with ConfigEditor,
 * then checks that a value out of range is refused and that the earlier value stays.
 */
package fr.miribex.jjkf3.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.config.ConfigEditor;

import jjkf3host.Launcher;

import org.junit.jupiter.api.Test;

class ConfigCommandTest {
    /**
     * The full dotted path of the setting, as the command takes it.
     */
    private static final String LYING = "reverseCursedTechnique.awakening.lyingDuration";
    private final Launcher host = Host.server();

    @Test
    void setsAValueAndRefusesOneOutOfRange() {
        host.input("/jjkf config " + LYING + " 40");
        assertEquals(40, ConfigEditor.setting(LYING).orElseThrow().current());

        // 999 is out of range: the output starts with [FAIL], and the setting is still 40.
        String refused = host.input("/jjkf config " + LYING + " 999");
        assertTrue(refused.startsWith("[FAIL]"), refused);
        assertEquals(40, ConfigEditor.setting(LYING).orElseThrow().current());
    }
}
