/*
 * Declares the mod's items and one creative tab through two deferred registers in the jjkf3
 * namespace. The static fields only queue suppliers, and nothing is built until register hands
 * both registers to the mod event bus during mod construction. The tab reads its contents back
 * from the item register, so each item added here appears in it without further wiring.
 */
package fr.miribex.jjkf3.item;

import fr.miribex.jjkf3.block.Jjkf3Blocks;
import fr.miribex.jjkf3.content.mai.RevolverItem;
import fr.miribex.jjkf3.content.mechamaru.PuppetItem;
import fr.miribex.jjkf3.content.ogami.BodySampleItem;
import fr.miribex.jjkf3.entity.Jjkf3Entities;
import fr.miribex.jjkf3.prison.BackGateItem;
import fr.miribex.jjkf3.prison.PrisonRealmItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** All items added by this mod and their creative tab. */
public final class Jjkf3Items {

	private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "jjkf3");
	private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "jjkf3");

	public static final RegistryObject<Item> PRISON_REALM = ITEMS.register("prison_realm",
		() -> new PrisonRealmItem(new Item.Properties()));

	public static final RegistryObject<Item> PRISON_REALM_BACK_GATE = ITEMS.register("prison_realm_back_gate",
		() -> new BackGateItem(new Item.Properties()));

	public static final RegistryObject<Item> VEIL_SUPPORT = ITEMS.register("veil_support",
		() -> new BlockItem(Jjkf3Blocks.VEIL_SUPPORT.get(), new Item.Properties()));

	public static final RegistryObject<Item> REROLL_KEY = ITEMS.register("reroll_key", RerollKeyItem::new);
	public static final RegistryObject<Item> SAVE_UNLOCKER = ITEMS.register("save_unlocker", SaveUnlockerItem::new);

	public static final RegistryObject<Item> THROAT_SYRUP = ITEMS.register("throat_syrup", ThroatSyrupItem::new);

	public static final RegistryObject<Item> MECHAMARU_PUPPET = ITEMS.register("mechamaru_puppet", PuppetItem::new);

	public static final RegistryObject<Item> MAI_REVOLVER = ITEMS.register("mai_revolver", RevolverItem::new);

	/** Ammunition for the revolver. */
	public static final RegistryObject<Item> REVOLVER_ROUND = ITEMS.register("revolver_round",
		() -> new Item(new Item.Properties()));

	/**
	 * The entity type is passed as its registry object rather than fetched, so the egg can be
	 * built before entity types exist. The two numbers are the egg's base and spot colours.
	 */
	public static final RegistryObject<Item> ZENIN_MAI_SPAWN_EGG = ITEMS.register("zenin_mai_spawn_egg",
		() -> new ForgeSpawnEggItem(Jjkf3Entities.ZENIN_MAI, 0x1C2421, 0x3C804E, new Item.Properties()));

	public static final RegistryObject<Item> DOMAIN_DUMMY_SPAWN_EGG = ITEMS.register("domain_dummy_spawn_egg",
		() -> new ForgeSpawnEggItem(Jjkf3Entities.DOMAIN_DUMMY, 0xC8A96E, 0x8E1B1B, new Item.Properties()));

	public static final RegistryObject<Item> BODY_SAMPLE = ITEMS.register("body_sample", BodySampleItem::new);

	/**
	 * Lists every entry of the item register in the order the fields above register them, with the
	 * prison realm as the icon, so a new item needs no change here.
	 */
	private static final RegistryObject<CreativeModeTab> TAB = TABS.register("jjkf3", () -> CreativeModeTab.builder()
		.m_257941_(Component.m_237115_("itemGroup.jjkf3"))
		.m_257737_(() -> new ItemStack(PRISON_REALM.get()))
		.m_257501_((parameters, output) -> ITEMS.getEntries().forEach(item -> output.m_246326_(item.get())))
		.m_257652_());

	private Jjkf3Items() {}

	/**
	 * Must receive the mod bus, and skipping either call leaves the items or the tab unregistered.
	 */
	public static void register(IEventBus modBus) {
		ITEMS.register(modBus);
		TABS.register(modBus);
	}
}
