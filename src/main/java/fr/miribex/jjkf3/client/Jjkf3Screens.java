/*
 * Links the corpse menu type to the screen that displays it, during client setup.
 */
package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.remains.CorpseMenu;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Binds the corpse menu to its screen (client only). */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
final class Jjkf3Screens {
    private Jjkf3Screens() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the registration to the main thread instead of running it inside the
        // parallel setup event.
        event.enqueueWork(() -> MenuScreens.m_96206_(CorpseMenu.TYPE.get(),
                (menu, inventory, title) -> new CorpseScreen(menu, inventory, title)));
    }
}
