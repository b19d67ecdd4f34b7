// Stand-in for CraftingDead Survival's SurvivalItems: the survival mod's registered food and drink items (the empty canteen and flask fill on use).
package com.craftingdead.survival.world.item;

import com.craftingdead.core.world.item.ActionItem;
import com.craftingdead.survival.world.action.SurvivalActionTypes;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class SurvivalItems {

    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "craftingdeadsurvival");

    public static final RegistryObject<Item> BLUEBERRY =
            ITEMS.register("blueberry", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> CHEESY_CHIPS =
            ITEMS.register("cheesy_chips", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> CHIPS =
            ITEMS.register("chips", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> COLA =
            ITEMS.register("cola", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> EMPTY_COLA =
            ITEMS.register("empty_cola", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> EMPTY_FLASK =
            ITEMS.register("empty_flask", () -> new ActionItem(SurvivalActionTypes.FILL_FLASK,
                    new Item.Properties()));

    public static final RegistryObject<Item> EMPTY_ICED_TEA =
            ITEMS.register("empty_iced_tea", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> EMPTY_IRON_BREW =
            ITEMS.register("empty_iron_brew", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> EMPTY_JUICE_POUCH =
            ITEMS.register("empty_juice_pouch", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> EMPTY_LEMON_SODA =
            ITEMS.register("empty_lemon_soda", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> EMPTY_MILK_CARTON =
            ITEMS.register("empty_milk_carton", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> EMPTY_ORANGE_SODA =
            ITEMS.register("empty_orange_soda", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> EMPTY_PEPE_SODA =
            ITEMS.register("empty_pepe_soda", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> EMPTY_SPRITE =
            ITEMS.register("empty_sprite", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> EMPTY_WATER_BOTTLE =
            ITEMS.register("empty_water_bottle", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> EMPTY_WATER_CANTEEN =
            ITEMS.register("empty_water_canteen", () -> new ActionItem(
                    SurvivalActionTypes.FILL_WATER_CANTEEN, new Item.Properties()));

    public static final RegistryObject<Item> EMPTY_ZOMBIE_ENERGY =
            ITEMS.register("empty_zombie_energy", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> FLASK =
            ITEMS.register("flask", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ICED_TEA =
            ITEMS.register("iced_tea", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> IRON_BREW =
            ITEMS.register("iron_brew", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> JUICE_POUCH =
            ITEMS.register("juice_pouch", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> LEMON_SODA =
            ITEMS.register("lemon_soda", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> MILK_CARTON =
            ITEMS.register("milk_carton", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ORANGE_SODA =
            ITEMS.register("orange_soda", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> PEPE_SODA =
            ITEMS.register("pepe_soda", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> RANCH_CHIPS =
            ITEMS.register("ranch_chips", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> RASPBERRY =
            ITEMS.register("raspberry", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ROTTEN_APPLE =
            ITEMS.register("rotten_apple", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ROTTEN_BLUEBERRY =
            ITEMS.register("rotten_blueberry", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ROTTEN_MELON_SLICE =
            ITEMS.register("rotten_melon_slice", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ROTTEN_ORANGE =
            ITEMS.register("rotten_orange", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ROTTEN_PEAR =
            ITEMS.register("rotten_pear", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ROTTEN_RASPBERRY =
            ITEMS.register("rotten_raspberry", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> SALTED_CHIPS =
            ITEMS.register("salted_chips", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> SPRITE =
            ITEMS.register("sprite", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> WATER_BOTTLE =
            ITEMS.register("water_bottle", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> WATER_CANTEEN =
            ITEMS.register("water_canteen", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ZOMBIE_ENERGY =
            ITEMS.register("zombie_energy", () -> new Item(new Item.Properties()));

    static {
        // The real mod attaches its registers from its constructor; here they attach on class load.
        ITEMS.register(MinecraftForge.EVENT_BUS);
    }
}
