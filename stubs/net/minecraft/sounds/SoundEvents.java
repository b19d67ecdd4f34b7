// Stand-in for Minecraft's SoundEvents: the built-in sounds, named after their fields.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11713_ = sound("f_11713_");
    public static final SoundEvent f_11747_ = sound("f_11747_");
    public static final SoundEvent f_11749_ = sound("f_11749_");
    public static final SoundEvent f_11770_ = sound("f_11770_");
    public static final SoundEvent f_11779_ = sound("f_11779_");
    public static final SoundEvent f_11781_ = sound("f_11781_");
    public static final SoundEvent f_11911_ = sound("f_11911_");
    public static final SoundEvent f_11913_ = sound("f_11913_");
    public static final SoundEvent f_11937_ = sound("f_11937_");
    public static final SoundEvent f_11983_ = sound("f_11983_");
    public static final SoundEvent f_12019_ = sound("f_12019_");
    public static final SoundEvent f_12363_ = sound("f_12363_");
    public static final SoundEvent f_12437_ = sound("f_12437_");
    public static final SoundEvent f_12457_ = sound("f_12457_");
    public static final SoundEvent f_12490_ = sound("f_12490_");
    public static final SoundEvent f_12584_ = sound("f_12584_");
    public static final SoundEvent f_12589_ = sound("f_12589_");

    private static SoundEvent sound(String name) {
        return new SoundEvent(new ResourceLocation(name));
    }
}
