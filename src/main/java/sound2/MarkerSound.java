/*
 * Plays a block-category sound at a marker position on the client, keeping one instance per level
 * and block position in a static map. Calling refresh keeps a marker audible: it either starts a
 * new instance or renews the existing one's last refresh tick. The overridden update stops the
 * instance when the client's level changes. It also stops it once the instance has gone
 * unrefreshed for more than 12 level ticks, at the end of a 9-tick loop.
 */
package sound2;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class MarkerSound extends AbstractTickableSoundInstance {

    private static final int REFRESH_TIMEOUT_TICKS = 12;
    private static final int LOOP_LENGTH_TICKS = 9;

    private static final Map<MarkerKey, MarkerSound> ACTIVE_SOUNDS = new HashMap<>();

    private final MarkerKey markerKey;
    private long lastRefreshTick;
    private int playbackTicks;
    private boolean draining;

    private MarkerSound(MarkerKey markerKey, long lastRefreshTick, double x, double y, double z) {
        super(SoundEvents.f_11937_, SoundSource.BLOCKS);
        this.markerKey = markerKey;
        this.lastRefreshTick = lastRefreshTick;
        this.f_119575_ = x;
        this.f_119576_ = y;
        this.f_119577_ = z;
        this.f_119573_ = 0.12F;
        this.f_119574_ = 0.72F;
        this.f_119578_ = true;
        this.f_119579_ = 0;
    }

    public static void refresh(ClientLevel level, double x, double y, double z) {
        // The key uses the block position, so calls within one block share an instance whose
        // coordinates stay those of the first call.
        var key = new MarkerKey(level, new BlockPos(x, y, z));
        // Entries belonging to any other level are dropped on every call.
        ACTIVE_SOUNDS.values().removeIf(sound -> sound.markerKey.level != level);
        var existingSound = ACTIVE_SOUNDS.get(key);

        // A new instance replaces the map entry when none exists or when either check on the
        // existing instance fails; otherwise only its refresh state is renewed.
        if (existingSound == null || existingSound.m_7801_()
                || !Minecraft.m_91087_().m_91106_().m_120403_(existingSound)) {
            var sound = new MarkerSound(key, level.m_46467_(), x, y, z);
            ACTIVE_SOUNDS.put(key, sound);
            Minecraft.m_91087_().m_91106_().m_120367_(sound);
            return;
        }

        existingSound.lastRefreshTick = level.m_46467_();
        existingSound.draining = false;
    }

    @Override
    public void m_7788_() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != this.markerKey.level) {
            this.m_119609_();
            // Removes the entry only if the map still holds this instance, so a newer sound under
            // the same key is kept.
            ACTIVE_SOUNDS.remove(this.markerKey, this);
            return;
        }

        this.playbackTicks++;
        // Example: last refreshed at tick 100 with level time 113 gives 13 > 12, so draining
        // starts; a later refresh clears it again.
        if (this.markerKey.level.m_46467_() - this.lastRefreshTick > REFRESH_TIMEOUT_TICKS) {
            this.draining = true;
        }

        // Once no longer refreshed, stop only at the end of a loop
        if (this.draining && this.playbackTicks % LOOP_LENGTH_TICKS == 0) {
            this.m_119609_();
            ACTIVE_SOUNDS.remove(this.markerKey, this);
        }
    }

    private record MarkerKey(ClientLevel level, BlockPos position) {
    }
}
