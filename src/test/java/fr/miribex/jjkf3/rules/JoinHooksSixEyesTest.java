/*
 * Checks that SixEyes.birthChance passes the given chance through when the rules' randomSixEyes
 * setting is on and returns zero when it is off.
 */
package fr.miribex.jjkf3.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.RulesSettings;

import java.lang.reflect.Field;

import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.Test;

/** SixEyesBirthMixin hands JujutsuCraft's 1% birth chance to this hook, as the mixin does. */
class JoinHooksSixEyesTest {
    @Test
    void theBirthChanceFollowsTheRandomSixEyesSetting() throws ReflectiveOperationException {
        Host.server();
        assertEquals(0.0, SixEyes.birthChance(0.01));
        // The setting is a private field of RulesSettings, so it is reached by reflection and
        // flipped in place. It is set back to false at the end, the state the first assertion
        // expects.
        Field field = RulesSettings.class.getDeclaredField("randomSixEyes");
        field.setAccessible(true);
        ForgeConfigSpec.BooleanValue setting = (ForgeConfigSpec.BooleanValue) field.get(Jjkf3Config.rules());
        setting.set(true);
        assertEquals(0.01, SixEyes.birthChance(0.01));
        setting.set(false);
    }
}
