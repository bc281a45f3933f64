// Stand-in for the base mod: net.mcreator.jujutsucraft.JujutsucraftMod, with only the members the mod calls.
package net.mcreator.jujutsucraft;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.network.KeyMessage;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod(JujutsucraftMod.MODID)
public class JujutsucraftMod {
    public static final String MODID = "jujutsucraft";
    public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(new ResourceLocation(MODID, MODID), () -> "1", "1"::equals, "1"::equals);

    static {
        KeyMessage.register(PACKET_HANDLER);
    }

    public JujutsucraftMod(FMLJavaModLoadingContext context) {
        register(context.getModEventBus());
        MinecraftForge.EVENT_BUS.register(JujutsucraftModVariables.class);
    }

    public static void register(IEventBus modBus) {
        JujutsucraftModItems.REGISTRY.register(modBus);
        JujutsucraftModMobEffects.REGISTRY.register(modBus);
        JujutsucraftModEntities.REGISTRY.register(modBus);
        modBus.addListener(JujutsucraftModEntities::registerAttributes);
    }
}
