/*
 * Provides two looping sounds tied to the local player and a wrapper that replays another sound at
 * reduced volume. WindHowlSound and StunRingSound each cache one shared instance through get.
 * Their m_7788_ refreshes fields from the player and sets volume from the remaining WIND_HOWL or
 * DEAFENED effect, then stops and clears the cache once the player or the effect is gone.
 * MutedSoundInstance forwards every query to its parent except the volume, which is computed once
 * through getMutedVolume.
 */
package sound;

import javax.annotation.Nullable;

import effects.ModMobEffects2;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

public class MutedSounds {
  /**
   * Held for the whole class; each update reads f_91074_ from it, so a null there stops both
   * looping sounds.
   */
  private static final Minecraft minecraft = Minecraft.m_91087_();

  public static class WindHowlSound extends AbstractTickableSoundInstance {
    private static WindHowlSound instance;

    public static WindHowlSound get() {
      // The constructor's first m_7788_ may set instance to null, but this assignment runs
      // afterwards, so get still caches and returns the new object.
      if (instance == null || instance.m_7801_()) {
        instance = new WindHowlSound();
      }
      return instance;
    }

    public WindHowlSound() {
      super(ModSounds.WIND_HOWL.get(), SoundSource.MASTER);

      // Set before the first m_7788_ call; Attenuation.NONE keeps the volume from changing with
      // distance.
      f_119578_ = true;
      f_119580_ = Attenuation.NONE;
      m_7788_();
    }

    // Fades from the full base volume down to 5% of it as the value approaches 90
    public float getMutedVolume(float remainingTicks, float baseVolume) {
      // With baseVolume 1 and remainingTicks 45: 0.05 + 0.5 * 0.95 = 0.525; at 90 or more it stays at
      // 0.05.
      float minimalVolume = baseVolume * 0.05f;
      return minimalVolume + (1 - Math.min(remainingTicks / 90f, 1)) * (baseVolume - minimalVolume);
    }

    @Override
    public void m_7788_() {
      final var player = minecraft.f_91074_;
      if (player != null && player.m_6084_()) {
        final var effect = player.m_21124_(ModMobEffects2.WIND_HOWL.get());
        if (effect != null) {
          f_119575_ = (float) player.m_20185_();
          f_119576_ = (float) player.m_20186_();
          f_119577_ = (float) player.m_20189_();
          // This volume rises with m_19557_: a value of 45 gives 0.5, and 90 or more gives 1, the
          // opposite direction of getMutedVolume.
          f_119573_ = Math.min(effect.m_19557_() / 90f, 1);
          return;
        }
      }
      // Reached when the player is null, fails m_6084_, or lacks the effect; clearing instance
      // lets the next get build a fresh one.
      m_119609_();
      instance = null;
    }
  }

  public static class StunRingSound extends AbstractTickableSoundInstance {
    private static StunRingSound instance;

    public static StunRingSound get() {
      if (instance == null || instance.m_7801_()) {
        instance = new StunRingSound();
      }
      return instance;
    }

    public StunRingSound() {
      super(ModSounds.STUN_RING.get(), SoundSource.MASTER);

      f_119578_ = true;
      f_119580_ = Attenuation.NONE;
      m_7788_();
    }

    // Fades from the full base volume down to 5% of it as the value approaches 90
    public float getMutedVolume(float remainingTicks, float baseVolume) {
      float minimalVolume = baseVolume * 0.05f;
      // With baseVolume 1 and remainingTicks 30, this gives 0.05 + (1 - 0.333) * 0.95 ≈ 0.683.
      return minimalVolume + (1 - Math.min(remainingTicks / 90f, 1)) * (baseVolume - minimalVolume);
    }

    @Override
    public void m_7788_() {
      final var player = minecraft.f_91074_;
      if (player != null && player.m_6084_()) {
        final var effect = player.m_21124_(ModMobEffects2.DEAFENED.get());
        if (effect != null) {
          f_119575_ = (float) player.m_20185_();
          f_119576_ = (float) player.m_20186_();
          f_119577_ = (float) player.m_20189_();
          f_119573_ = Math.min(effect.m_19557_() / 90f, 1);
          return;
        }
      }
      m_119609_();
      instance = null;
    }
  }

  public static class MutedSoundInstance implements SoundInstance {
    private final SoundInstance parent;
    private final float volume;
    private float volumeInitial;

    public MutedSoundInstance(SoundInstance parent, int remainingTicks, boolean isWindHowl) {
      this.parent = parent;
      // Clamping keeps the base within 0 to 1, so a parent volume of 1.4 is treated as 1 before
      // muting.
      this.volumeInitial = Mth.m_14036_(parent.m_7769_(), 0.0f, 1.0f);
      // The volume is fixed here once, and calling get may create a new shared looping instance as
      // a side effect.
      this.volume = isWindHowl ?
          WindHowlSound.get().getMutedVolume(remainingTicks, volumeInitial) :
          StunRingSound.get().getMutedVolume(remainingTicks, volumeInitial);
      // For wind howl, getVolumeInitial then returns the muted volume; for the stun ring it keeps
      // the clamped parent volume.
      if (isWindHowl) volumeInitial = volume;
    }

    @Override
    public float m_7769_() {
      return volume;
    }

    public float getVolumeInitial() {
      return volumeInitial;
    }

    @NotNull
    @Override
    public ResourceLocation m_7904_() {
      return parent.m_7904_();
    }

    @Nullable
    @Override
    public WeighedSoundEvents m_6775_(@NotNull SoundManager pSoundEngine) {
      return parent.m_6775_(pSoundEngine);
    }

    @NotNull
    @Override
    public Sound m_5891_() {
      return parent.m_5891_();
    }

    @NotNull
    @Override
    public SoundSource m_8070_() {
      return parent.m_8070_();
    }

    @Override
    public boolean m_7775_() {
      return parent.m_7775_();
    }

    @Override
    public boolean m_7796_() {
      // This is the only flag not taken from the parent, and it is always false.
      return false;
    }

    @Override
    public int m_7766_() {
      return parent.m_7766_();
    }

    @Override
    public float m_7783_() {
      return parent.m_7783_();
    }

    @Override
    public double m_7772_() {
      return parent.m_7772_();
    }

    @Override
    public double m_7780_() {
      return parent.m_7780_();
    }

    @Override
    public double m_7778_() {
      return parent.m_7778_();
    }

    @Override
    public @NotNull Attenuation m_7438_() {
      return parent.m_7438_();
    }
  }
}
