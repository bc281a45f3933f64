/*
 * Holds the mod's deferred block register. VEIL_SUPPORT is queued under the name veil_support and
 * built by VeilSupport::new. Its RegistryObject only resolves after register attaches the register
 * to the mod bus and block registration runs.
 */
package fr.miribex.jjkf3.block;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.veil.VeilSupport;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class Jjkf3Blocks {

    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, Jjkf3.MOD_ID);

    public static final RegistryObject<Block> VEIL_SUPPORT =
            BLOCKS.register("veil_support", VeilSupport::new);

    private Jjkf3Blocks() {}

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
    }
}
