package item;

import com.craftingdead.core.event.GrenadeThrowEvent;

import grenade.GrenadeEntity;
import sound.ModSounds;

import java.util.function.BiFunction;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

/**
 * A grenade that is thrown in the look direction when used. The entity comes from the builder's
 * supplier, which takes the thrower (or null) and the level.
 */
public class GrenadeItem extends Item {

    /**
     * Called once per throw with the thrower and the level; the result is used at once, so it must
     * not be null.
     */
    private final BiFunction<LivingEntity, Level, GrenadeEntity> grenadeEntitySupplier;
    private final boolean sticky;
    private final float throwSpeed;

    public GrenadeItem(GrenadeBuilder builder) {
        super(builder);
        this.grenadeEntitySupplier = builder.grenadeEntitySupplier;
        this.sticky = builder.sticky;
        this.throwSpeed = builder.throwSpeed;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The throw runs on the server only; the client just hands back the stack.
        if (!level.f_46443_) {
            // A cancelled throw event leaves the grenade in the hand.
            if (MinecraftForge.EVENT_BUS.post(new GrenadeThrowEvent(player))) {
                return InteractionResultHolder.m_19098_(stack);
            }
            // The grenade gets its stickiness and velocity before it is added to the level, so it
            // enters the world already set up.
            GrenadeEntity grenade = this.grenadeEntitySupplier.apply(player, level);
            grenade.setSticky(this.sticky);
            Vec3 look = player.m_20154_();
            // The look direction times throwSpeed; a larger throwSpeed makes the grenade leave
            // faster in the same direction.
            grenade.m_20256_(look.m_82490_(this.throwSpeed));
            level.m_7967_(grenade);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.EXPLOSIVE_GRENADE_THROW.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            // One grenade is taken from the stack only when this ability flag is unset.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * Item properties plus the grenade entity to throw, whether it sticks to the first block it
     * hits, and how fast it leaves the hand.
     */
    public static class GrenadeBuilder extends Item.Properties {

        private BiFunction<LivingEntity, Level, GrenadeEntity> grenadeEntitySupplier;
        private boolean sticky;
        /**
         * Builders that never call setThrowSpeed throw at 1.0; grenadeEntitySupplier has no
         * default and must be set before the item is used.
         */
        private float throwSpeed = 1.0F;

        public GrenadeBuilder setGrenadeEntitySupplier(BiFunction<LivingEntity, Level, GrenadeEntity> grenadeEntitySupplier) {
            this.grenadeEntitySupplier = grenadeEntitySupplier;
            return this;
        }

        public GrenadeBuilder setSticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        public GrenadeBuilder setThrowSpeed(float throwSpeed) {
            this.throwSpeed = throwSpeed;
            return this;
        }
    }
}
