/*
 * Forge mod entry point: the constructor hands the mod event bus to each content module's register
 * method, sets up configs and the network channel, and attaches game-event listeners to the Forge
 * bus. Common setup then loads the technique registry and registers feature rules inside
 * enqueueWork, so both run on the main thread rather than during parallel setup. The static id
 * helper builds every namespaced resource location from MOD_ID.
 */
package fr.miribex.jjkf3;

import com.mojang.logging.LogUtils;

import fr.miribex.jjkf3.block.Jjkf3Blocks;
import fr.miribex.jjkf3.config.FeatureRules;
import fr.miribex.jjkf3.config.FeatureSync;
import fr.miribex.jjkf3.config.Jjkf3ClientConfig;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.entity.Jjkf3Entities;
import fr.miribex.jjkf3.grade.Jjkf3Effects;
import fr.miribex.jjkf3.item.Jjkf3Items;
import fr.miribex.jjkf3.loot.Jjkf3LootModifiers;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.remains.CorpseMenu;
import fr.miribex.jjkf3.technique.engine.NpcTechniqueDriver;
import fr.miribex.jjkf3.technique.engine.TechniqueRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/** Mod entry point, all module registrations hang off here. */
@Mod(Jjkf3.MOD_ID)
public final class Jjkf3 {

    public static final String MOD_ID = "jjkf3";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Forge passes the loading context at construction; every deferred registry has to be hooked
     * to its mod bus here, before the registry events fire.
     */
    public Jjkf3(FMLJavaModLoadingContext context) {
        Jjkf3Config.register(context);
        Jjkf3ClientConfig.register(context);

        Jjkf3LootModifiers.register(context.getModEventBus());
        Jjkf3Entities.register(context.getModEventBus());

        CorpseMenu.register(context.getModEventBus());
        Jjkf3Blocks.register(context.getModEventBus());
        Jjkf3Items.register(context.getModEventBus());
        Jjkf3Effects.register(context.getModEventBus());

        Jjkf3Network.register();

        context.getModEventBus().addListener(this::commonSetup);
        // These two go on the Forge game bus rather than the mod bus, because living ticks and
        // player logins are in-game events, not loading lifecycle events.
        MinecraftForge.EVENT_BUS.addListener(NpcTechniqueDriver::onLivingTick);
        MinecraftForge.EVENT_BUS.addListener(FeatureSync::onPlayerLoggedIn);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            TechniqueRegistry.load();
            FeatureRules.register();
        });
    }

    /**
     * For example id("veil_support") yields jjkf3:veil_support.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
