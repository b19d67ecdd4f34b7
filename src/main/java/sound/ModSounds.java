/*
 * Declares this mod's sound events under the tcdeuaddons namespace through one deferred register.
 * Each public field is a lazy handle, and its get only yields a SoundEvent after the register has
 * carried out its registration on the event bus.
 */
package sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
  /**
   * The namespace here must stay equal to the one built in register, or a sound's registry name
   * and its event location would differ.
   */
  public static final DeferredRegister<SoundEvent> deferredRegister = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "tcdeuaddons");

  /**
   * Static initializers run top to bottom, so deferredRegister is already set when these calls
   * reach register; declaring it below them would make register throw a NullPointerException.
   */
  public static final RegistryObject<SoundEvent> ZOMBIE_SAY = register("zombie_say");
  public static final RegistryObject<SoundEvent> ZOMBIE_HURT = register("zombie_hurt");
  public static final RegistryObject<SoundEvent> ZOMBIE_DEATH = register("zombie_death");
  public static final RegistryObject<SoundEvent> WIND_HOWL = register("wind_howl");
  public static final RegistryObject<SoundEvent> FLY_HURT = register("fly_hurt");
  public static final RegistryObject<SoundEvent> FLY_IDLE = register("fly_idle");
  public static final RegistryObject<SoundEvent> PERCH_HURT = register("perch_hurt");
  public static final RegistryObject<SoundEvent> PERCH_IDLE = register("perch_idle");
  public static final RegistryObject<SoundEvent> PERCH_FLOP = register("perch_flop");
  public static final RegistryObject<SoundEvent> GRENADE_BOUNCE = register("grenade_bounce");
  public static final RegistryObject<SoundEvent> EXPLOSIVE_GRENADE_THROW = register("explosive_grenade_throw");
  public static final RegistryObject<SoundEvent> EXPLOSIVE_GRENADE_SOFT_BOUNCE = register("explosive_grenade_soft_bounce");
  public static final RegistryObject<SoundEvent> EXPLOSIVE_GRENADE_HARD_BOUNCE = register("explosive_grenade_hard_bounce");
  public static final RegistryObject<SoundEvent> EXPLOSIVE_GRENADE_EXPLOSION = register("explosive_grenade_explosion");
  public static final RegistryObject<SoundEvent> FLASH_EXPLODE = register("flash_explode");
  public static final RegistryObject<SoundEvent> STUN_RING = register("stun_ring");
  public static final RegistryObject<SoundEvent> DETONATOR_CLICK = register("detonator_click");
  public static final RegistryObject<SoundEvent> CUT = register("cut");
  public static final RegistryObject<SoundEvent> HEADSHOT = register("headshot");
  public static final RegistryObject<SoundEvent> DRY_FIRE = register("dry_fire");

  /**
   * Uses the path as both the registry entry name and the sound location, so "cut" becomes
   * tcdeuaddons:cut for both.
   */
  private static RegistryObject<SoundEvent> register(String path) {
    ResourceLocation res = new ResourceLocation("tcdeuaddons", path);
    // The supplier delays building the SoundEvent until registration runs, and DeferredRegister
    // rejects a path that is registered twice.
    return deferredRegister.register(path, () -> new SoundEvent(res));
  }
}
