// Stand-in for the base mod: net.mcreator.jujutsucraft.init.JujutsucraftModItems, with only the members the mod calls.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.mcreator.jujutsucraft.procedures.SukunaFingerFoodEatenProcedure;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModItems {
    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, JujutsucraftMod.MODID);
    public static final RegistryObject<Item> ARMOR_INSTANT_SPIRIT_BODYOF_DISTORTED_KILLING_CHESTPLATE = item("armor_instant_spirit_bodyof_distorted_killing_chestplate");
    public static final RegistryObject<Item> ARMOR_INSTANT_SPIRIT_BODYOF_DISTORTED_KILLING_HELMET = item("armor_instant_spirit_bodyof_distorted_killing_helmet");
    public static final RegistryObject<Item> ARMOR_INSTANT_SPIRIT_BODYOF_DISTORTED_KILLING_LEGGINGS = item("armor_instant_spirit_bodyof_distorted_killing_leggings");
    public static final RegistryObject<Item> BLACK_ROPE = item("black_rope");
    public static final RegistryObject<Item> CLOTHES_ANGEL_CHESTPLATE = item("clothes_angel_chestplate");
    public static final RegistryObject<Item> CLOTHES_ANGEL_HELMET = item("clothes_angel_helmet");
    public static final RegistryObject<Item> CLOTHES_DAGON_CHESTPLATE = item("clothes_dagon_chestplate");
    public static final RegistryObject<Item> CLOTHES_DAGON_HELMET = item("clothes_dagon_helmet");
    public static final RegistryObject<Item> COPIED_CURSED_TECHNIQUE = item("copied_cursed_technique");
    public static final RegistryObject<Item> CURSED_TECHNIQUE_CHANGER = item("cursed_technique_changer");
    public static final RegistryObject<Item> EXECUTIONERS_SWORD = item("executioners_sword");
    public static final RegistryObject<Item> G_STAFF = item("g_staff");
    public static final RegistryObject<Item> INVERTED_SPEAR_OF_HEAVEN = item("inverted_spear_of_heaven");
    public static final RegistryObject<Item> ITEM_MASTER_PHYSICAL_GIFTED = item("item_master_physical_gifted");
    public static final RegistryObject<Item> LOUDSPEAKER = item("loudspeaker");
    public static final RegistryObject<Item> MAHORAGA_BODY_HELMET = item("mahoraga_body_helmet");
    public static final RegistryObject<Item> MAHORAGA_WHEEL_HELMET = item("mahoraga_wheel_helmet");
    public static final RegistryObject<Item> SPLIT_SOUL_KATANA = item("split_soul_katana");
    public static final RegistryObject<Item> SUKUNA_BODY_CHESTPLATE = item("sukuna_body_chestplate");
    /** The finger is eaten, which runs the base mod's finger procedure. */
    public static final RegistryObject<Item> SUKUNA_FINGER = REGISTRY.register("sukuna_finger",
            () -> new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38766_().m_38767_())) {
                @Override
                public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) {
                    ItemStack left = super.m_5922_(stack, level, user);
                    SukunaFingerFoodEatenProcedure.execute(level, user.m_20185_(), user.m_20186_(), user.m_20189_(), user);
                    return left;
                }
            });
    public static final RegistryObject<Item> SWORD_OKKOTSU_YUTA = item("sword_okkotsu_yuta");

    private static RegistryObject<Item> item(String name) {
        return REGISTRY.register(name, () -> new Item(new Item.Properties()));
    }
}
