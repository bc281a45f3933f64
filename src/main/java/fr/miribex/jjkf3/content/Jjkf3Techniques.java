/*
 * Registers each of the mod's techniques when RegisterTechniquesEvent is posted. Each technique is
 * built once here and handed to event.register. Seven enhancements come first, then the new
 * techniques.
 */
package fr.miribex.jjkf3.content;

import fr.miribex.jjkf3.content.awasaka.AwasakaTechnique;
import fr.miribex.jjkf3.content.charles.CharlesTechnique;
import fr.miribex.jjkf3.content.choso.ChosoEnhancement;
import fr.miribex.jjkf3.content.clone.CloneTechnique;
import fr.miribex.jjkf3.content.gojo.GojoEnhancement;
import fr.miribex.jjkf3.content.kenjaku.KenjakuTechnique;
import fr.miribex.jjkf3.content.kirara.KiraraTechnique;
import fr.miribex.jjkf3.content.knuckle.KnuckleTechnique;
import fr.miribex.jjkf3.content.larue.LarueTechnique;
import fr.miribex.jjkf3.content.mahito.MahitoEnhancement;
import fr.miribex.jjkf3.content.mai.ConstructionTechnique;
import fr.miribex.jjkf3.content.mechamaru.MechamaruTechnique;
import fr.miribex.jjkf3.content.megumi.MegumiEnhancement;
import fr.miribex.jjkf3.content.nanami.NanamiEnhancement;
import fr.miribex.jjkf3.content.ogami.OgamiTechnique;
import fr.miribex.jjkf3.content.panda.PandaTechnique;
import fr.miribex.jjkf3.content.sukuna.SukunaEnhancement;
import fr.miribex.jjkf3.content.todo.TodoEnhancement;
import fr.miribex.jjkf3.content.utahime.UtahimeTechnique;
import fr.miribex.jjkf3.technique.RegisterTechniquesEvent;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribed on the MOD bus, not the FORGE bus, so this handler only sees the registration event
 * if it is posted on that bus. The modid must match the mod's id for Forge to pick up the class.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class Jjkf3Techniques {
	private Jjkf3Techniques() {}

	/**
	 * The handler is static because Forge binds static methods of an EventBusSubscriber class. The
	 * parameter type selects which event it receives.
	 */
	@SubscribeEvent
	public static void register(RegisterTechniquesEvent event) {
		event.register(new TodoEnhancement());
		event.register(new SukunaEnhancement());
		event.register(new NanamiEnhancement());
		event.register(new ChosoEnhancement());
		event.register(new MahitoEnhancement());
		event.register(new GojoEnhancement());
		event.register(new MegumiEnhancement());
		// new techniques are registered here with their unique id
		event.register(new KenjakuTechnique());
		event.register(new KiraraTechnique());
		event.register(new CharlesTechnique());
		// AwasakaTechnique passes its own ID 104 to the base constructor and brings one move in
		// slot 5 plus a mob brain.
		event.register(new AwasakaTechnique());
		event.register(new LarueTechnique());
		event.register(new PandaTechnique());
		event.register(new OgamiTechnique());
		event.register(new CloneTechnique());
		event.register(new MechamaruTechnique());
		event.register(new ConstructionTechnique());
		event.register(new UtahimeTechnique());
		event.register(new KnuckleTechnique());
	}
}
