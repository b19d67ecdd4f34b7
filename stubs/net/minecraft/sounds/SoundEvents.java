// Stand-in for Minecraft's SoundEvents: the built-in sounds, registered under their game ids.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class SoundEvents {
    public static final SoundEvent f_11713_ = sound("item.book.page_turn");
    public static final SoundEvent f_11747_ = sound("block.chest.close");
    public static final SoundEvent f_11749_ = sound("block.chest.open");
    public static final SoundEvent f_11770_ = sound("item.bottle.fill");
    public static final SoundEvent f_11779_ = sound("item.bucket.empty_fish");
    public static final SoundEvent f_11781_ = sound("item.bucket.fill");
    public static final SoundEvent f_11911_ = sound("entity.generic.drink");
    public static final SoundEvent f_11913_ = sound("entity.generic.explode");
    public static final SoundEvent f_11937_ = sound("block.fire.extinguish");
    public static final SoundEvent f_11983_ = sound("block.glass.break");
    public static final SoundEvent f_12019_ = sound("entity.item.pickup");
    public static final SoundEvent f_12363_ = sound("entity.ravager.roar");
    public static final SoundEvent f_12437_ = sound("entity.splash_potion.throw");
    public static final SoundEvent f_12457_ = sound("block.sweet_berry_bush.pick_berries");
    public static final SoundEvent f_12490_ = sound("ui.button.click");
    public static final SoundEvent f_12584_ = sound("entity.wandering_trader.disappeared");
    public static final SoundEvent f_12589_ = sound("entity.wandering_trader.reappeared");

    private static SoundEvent sound(String name) {
        return ForgeRegistries.vanilla(ForgeRegistries.SOUND_EVENTS, name, new SoundEvent(new ResourceLocation(name)));
    }
}
