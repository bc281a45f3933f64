package fr.miribex.jjkf3.content.larue;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ticks Heart Catch on every server level and lets go of a player's grip and fist on logout.
 */
@Mod.EventBusSubscriber(modid="jjkf3", bus=Mod.EventBusSubscriber.Bus.FORGE)
final class LarueEvents{
  private LarueEvents(){}

  @SubscribeEvent
  public static void onLevelTick(TickEvent.LevelTickEvent event){
    // Runs once per level tick after the world has ticked, and only on server levels.
    if(event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level)
      HeartCatch.tick(level);
  }

  @SubscribeEvent
  public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event){
    // Without this the logged-out player's grip and fist would stay in the static maps.
    HeartCatch.forget(event.getEntity());
  }
}
