/*
 * A wandering trader with a wall-clock lifetime, a random offer set and an escape reaction to
 * zombie-tagged attackers. Its lifetime starts in initializeCustomTrader, or lazily on the first
 * server tick as an unmanaged trader. Once the deadline passes, a ten-tick despawn visual runs
 * before the entity is removed. Managed traders register with TraderSpawner on their first tick
 * and report removal by lifetime, death or discard through postDespawnEvent, which posts at most
 * once. A landed zombie hit starts a fifteen-second window in which zombie damage is ignored,
 * zombie targets are cleared and two sounds are muted. Timestamps, the managed flag and the window
 * end persist in entity NBT.
 */
package app.trader;

import addon.tags.AddonEntityTags;

import com.lorvolia.mod.api.event.trader.TraderDespawnReason;
import com.lorvolia.mod.config.Configuration;

import java.util.concurrent.TimeUnit;

import mob.goals.AvoidTaggedEntityGoal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.UseItemGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class CustomTrader extends WanderingTrader {

    private static final String SPAWN_TIMESTAMP_TAG = "CustomSpawnTimestamp";
    private static final String DESPAWN_TIMESTAMP_TAG = "CustomDespawnTimestamp";
    private static final String MANAGED_WORLD_SPAWN_TAG = "ManagedWorldSpawn";
    private static final String ZOMBIE_ESCAPE_INVISIBLE_UNTIL_TAG = "ZombieEscapeInvisibleUntil";
    /**
     * The despawnVisualTicks counter starts here and counts down. -1 means the trader is not
     * despawning.
     */
    private static final int DESPAWN_VISUAL_TICKS = 10;
    /**
     * 15 000 ms, measured with System.currentTimeMillis rather than ticks. It is saved as an
     * absolute time, so the window can end while the entity is unloaded.
     */
    private static final long ZOMBIE_ESCAPE_INVISIBILITY_MILLIS = 15_000L;
    /**
     * Number of ticks the escape potion stays in the main hand after a throw.
     */
    private static final int ZOMBIE_ESCAPE_THROW_TICKS = 5;
    /**
     * During the escape window, zombie targets are cleared whenever f_19797_ is a multiple of 10.
     */
    private static final int ZOMBIE_TARGET_CLEAR_INTERVAL_TICKS = 10;
    private static final float ZOMBIE_AVOID_DISTANCE = 16.0F;
    private static final double ZOMBIE_AVOID_SPEED = 0.65D;
    private static final double ZOMBIE_ESCAPE_SPEED = 0.7D;

    /**
     * Epoch milliseconds. A despawnTimestamp of 0 or less marks a trader that was never
     * initialised.
     */
    private long spawnTimestamp;
    private long despawnTimestamp;
    private int despawnVisualTicks = -1;
    private long zombieEscapeInvisibleUntil;
    private int zombieEscapeThrowTicks;
    /**
     * Not saved, so a reloaded managed trader registers with TraderSpawner again on its first
     * tick.
     */
    private boolean registeredWithManager;
    private boolean managedWorldSpawn;
    private boolean despawnEventPosted;

    public CustomTrader(final EntityType<? extends WanderingTrader> entityType, final Level level) {
        super(entityType, level);
        this.applyNameTag();
        this.m_21530_();
        // The same two calls are repeated in initializeCustomTrader and m_7378_, so they hold on
        // every setup path.
        this.m_35891_(Integer.MAX_VALUE);
    }

    private void applyNameTag() {
        this.m_6593_(new TranslatableComponent("entity.tcdeuaddons.custom_trader"));
        this.m_20340_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_();
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // The avoid goal is added at priority 1. UseItemGoal instances are then removed; toList
        // collects them first, so the goal set is not changed while it is being streamed.
        this.f_21345_.m_25352_(1, new AvoidTaggedEntityGoal(this, ZOMBIE_AVOID_DISTANCE,
                ZOMBIE_AVOID_SPEED, ZOMBIE_ESCAPE_SPEED));
        this.f_21345_.m_148105_().stream()
                .map(WrappedGoal::m_26015_)
                .filter(UseItemGoal.class::isInstance)
                .toList()
                .forEach(this.f_21345_::m_25363_);
    }

    public void initializeCustomTrader(final long spawnTimestamp) {
        // The public path always marks the trader as managed; the tick path passes false.
        this.initializeCustomTrader(spawnTimestamp, true);
    }

    private void initializeCustomTrader(final long spawnTimestamp, final boolean managedWorldSpawn) {
        this.managedWorldSpawn = managedWorldSpawn;
        this.spawnTimestamp = spawnTimestamp;
        // Example: a spawn at t with a 30-minute lifetime gives a deadline of t + 1 800 000 ms.
        this.despawnTimestamp = spawnTimestamp +
                TimeUnit.MINUTES.toMillis(Configuration.SERVER_CONFIG.customTraderLifetimeMinutes.get());

        // Select random trades
        MerchantOffers offers = new MerchantOffers();
        // Any existing offers are replaced by TradeReloadListener.select's picks for the
        // configured maximum, drawn with the entity's f_19796_.
        offers.addAll(TradeReloadListener.select(this.f_19796_, Configuration.SERVER_CONFIG.customTraderMaxOffers.get()));
        this.f_35261_ = offers;

        this.m_35891_(Integer.MAX_VALUE);
        this.m_21530_();
    }

    public long getDespawnTimestamp() {
        return this.despawnTimestamp;
    }

    public boolean isDespawning() {
        return this.despawnVisualTicks >= 0;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Everything below runs only where the level's m_5776_ is false.
        if (this.f_19853_.m_5776_()) {
            return;
        }

        final long now = System.currentTimeMillis();
        // A trader that was never initialised starts its lifetime now and stays unmanaged, so it
        // never talks to TraderSpawner.
        if (this.despawnTimestamp <= 0L) {
            this.initializeCustomTrader(now, false);
        }

        if (this.managedWorldSpawn && !this.registeredWithManager) {
            TraderSpawner.onTraderAdded(this);
            this.registeredWithManager = true;
        }

        // The first tick past the deadline sets the counter to 10, and each later tick decrements
        // it. When it reaches 0, finishDespawn runs on that tenth tick.
        if (this.despawnVisualTicks < 0 && now >= this.despawnTimestamp) {
            this.beginDespawnVisual();
        } else if (this.despawnVisualTicks >= 0) {
            this.despawnVisualTicks--;
            if (this.despawnVisualTicks <= 0) {
                this.finishDespawn();
            }
        }

        // While despawning or outside the escape window the rest is skipped. When the window has
        // just ended, it is reset to 0 and m_6842_(false) is applied once.
        if (this.isDespawning() || this.zombieEscapeInvisibleUntil <= now) {
            if (!this.isDespawning() && this.zombieEscapeInvisibleUntil != 0L) {
                this.zombieEscapeInvisibleUntil = 0L;
                this.m_6842_(false);
            }
            return;
        }

        // While the window lasts, m_6842_(true) is reapplied whenever m_20145_ reports false.
        if (!this.m_20145_()) {
            this.m_6842_(true);
        }

        // For the first five ticks of the window the escape potion is kept in hand; after that the
        // hand is emptied.
        if (this.zombieEscapeThrowTicks > 0) {
            if (!this.m_21205_().m_150930_(Items.f_42736_)) {
                this.m_8061_(EquipmentSlot.MAINHAND, createEscapePotion());
            }
            this.zombieEscapeThrowTicks--;
        } else if (!this.m_21205_().m_41619_()) {
            this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        }

        if (this.f_19797_ % ZOMBIE_TARGET_CLEAR_INTERVAL_TICKS == 0) {
            this.clearZombieTargets();
        }
    }

    @Override
    public boolean m_6469_(@NotNull final DamageSource damageSource, final float amount) {
        final Entity attacker = damageSource.m_7639_();
        // A zombie is any attacker whose type carries the ZOMBIES tag.
        final boolean zombieAttack = attacker != null && attacker.m_6095_().m_204039_(AddonEntityTags.ZOMBIES);
        // During the window, zombie hits never reach super. An attacker that targets this trader
        // also loses its target and its path is reset.
        if (!this.f_19853_.m_5776_() && zombieAttack &&
                this.zombieEscapeInvisibleUntil > System.currentTimeMillis()) {
            if (attacker instanceof Mob mob && mob.m_5448_() == this) {
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
            }
            return false;
        }

        final boolean hurt = super.m_6469_(damageSource, amount);
        // Only a hit that lands, on a trader that passes m_6084_ and is not despawning, triggers
        // the escape. Each such hit restarts the 15-second window.
        if (hurt && this.m_6084_() && !this.f_19853_.m_5776_() && !this.isDespawning() && zombieAttack) {
            this.useZombieEscapePotion();
        }
        return hurt;
    }

    private void useZombieEscapePotion() {
        // The target is cleared first, as in beginDespawnVisual, before the throw animation and
        // the splash.
        this.m_7189_(null);
        this.m_8061_(EquipmentSlot.MAINHAND, createEscapePotion());
        this.zombieEscapeThrowTicks = ZOMBIE_ESCAPE_THROW_TICKS;
        this.m_21011_(InteractionHand.MAIN_HAND, true);
        this.m_5496_(SoundEvents.f_12437_, 1.0F, 1.0F);
        if (this.f_19853_ instanceof ServerLevel serverLevel) {
            this.spawnInvisibilitySplash(serverLevel);
        }
        this.zombieEscapeInvisibleUntil = System.currentTimeMillis() + ZOMBIE_ESCAPE_INVISIBILITY_MILLIS;
        this.m_6842_(true);
        this.clearZombieTargets();
    }

    private static ItemStack createEscapePotion() {
        return PotionUtils.m_43549_(new ItemStack(Items.f_42736_), Potions.f_43605_);
    }

    private void spawnInvisibilitySplash(final ServerLevel serverLevel) {
        serverLevel.m_46796_(2002, this.m_142538_(), PotionUtils.m_43575_(createEscapePotion()));
    }

    private void clearZombieTargets() {
        // Scans mobs inside the bounding box grown by 64 and keeps only zombie-tagged ones whose
        // target is this trader.
        this.f_19853_.m_6443_(Mob.class, this.m_142469_().m_82400_(64.0D),
                mob -> mob.m_5448_() == this && mob.m_6095_().m_204039_(AddonEntityTags.ZOMBIES))
                .forEach(mob -> {
                    mob.m_6710_(null);
                    mob.m_21573_().m_26573_();
                });
    }

    @Override
    public void m_5496_(@NotNull final SoundEvent sound, final float volume, final float pitch) {
        final boolean escapeInvisible = this.zombieEscapeInvisibleUntil > System.currentTimeMillis();
        // These two sounds are muted only during the window. beginDespawnVisual also plays
        // f_12584_, so a despawn that starts inside the window is muted too.
        if (escapeInvisible && (sound == SoundEvents.f_12589_ || sound == SoundEvents.f_12584_)) {
            return;
        }

        super.m_5496_(sound, volume, pitch);
    }

    private void beginDespawnVisual() {
        this.despawnVisualTicks = DESPAWN_VISUAL_TICKS;
        this.m_7189_(null);
        // Unlike the escape throw, the visual uses a plain f_42736_ stack with no potion applied.
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42736_));
        this.m_21011_(InteractionHand.MAIN_HAND, true);
        this.m_5496_(SoundEvents.f_12437_, 1.0F, 1.0F);
        this.m_5496_(SoundEvents.f_12584_, 1.0F, 1.0F);
        if (this.f_19853_ instanceof ServerLevel serverLevel) {
            this.spawnInvisibilitySplash(serverLevel);
        }
    }

    private void finishDespawn() {
        this.m_20340_(false);
        this.m_6842_(true);
        // Unmanaged traders are simply removed without notifying TraderSpawner.
        if (this.managedWorldSpawn) {
            TraderSpawner.onTraderRemoved(this);
            this.postDespawnEvent(TraderDespawnReason.LIFETIME_EXPIRED);
            if (this.f_19853_ instanceof ServerLevel serverLevel) {
                TraderSpawner.broadcastDeparture(serverLevel.m_142572_());
            }
        }
        this.m_146870_();
    }

    @Override
    @NotNull
    public InteractionResult m_6071_(@NotNull final Player player, @NotNull final InteractionHand hand) {
        // Trading is refused unless m_6084_ holds, m_20145_ is false (including after the escape
        // window) and no despawn is running.
        if (!this.m_6084_() || this.m_20145_() || this.isDespawning()) {
            return InteractionResult.FAIL;
        }

        return super.m_6071_(player, hand);
    }

    @Override
    public boolean m_6785_(final double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public void m_6667_(@NotNull final DamageSource damageSource) {
        // A managed trader's death reports the kill (only in a ServerLevel), its removal and the
        // KILLED event, unless an event was already posted.
        if (!this.f_19853_.m_5776_() && this.managedWorldSpawn && !this.despawnEventPosted) {
            if (this.f_19853_ instanceof ServerLevel) {
                TraderSpawner.onTraderKilled(this, damageSource);
            }
            TraderSpawner.onTraderRemoved(this);
            this.postDespawnEvent(TraderDespawnReason.KILLED);
        }

        super.m_6667_(damageSource);
    }

    @Override
    public void m_142687_(@NotNull final Entity.RemovalReason reason) {
        // Only KILLED and DISCARDED removals report; other removal reasons post nothing. After a
        // death or a lifetime expiry has already posted, nothing is reported again.
        if (!this.f_19853_.m_5776_() && this.managedWorldSpawn && !this.despawnEventPosted &&
                (reason == Entity.RemovalReason.KILLED || reason == Entity.RemovalReason.DISCARDED)) {
            TraderSpawner.onTraderRemoved(this);
            this.postDespawnEvent(reason == Entity.RemovalReason.KILLED ?
                    TraderDespawnReason.KILLED : TraderDespawnReason.ADMIN_REMOVED);
        }
        super.m_142687_(reason);
    }

    private void postDespawnEvent(final TraderDespawnReason reason) {
        // Guards make every caller safe to repeat: the flag is set before notifying, so a second
        // call returns here.
        if (this.despawnEventPosted || this.f_19853_.m_5776_() || !this.managedWorldSpawn) {
            return;
        }

        this.despawnEventPosted = true;
        TraderSpawner.onTraderDespawned(this, reason);
    }

    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128356_(SPAWN_TIMESTAMP_TAG, this.spawnTimestamp);
        tag.m_128356_(DESPAWN_TIMESTAMP_TAG, this.despawnTimestamp);
        tag.m_128379_(MANAGED_WORLD_SPAWN_TAG, this.managedWorldSpawn);
        // The window end is saved as an absolute epoch time, so reloading after it passes restores
        // no window.
        tag.m_128356_(ZOMBIE_ESCAPE_INVISIBLE_UNTIL_TAG, this.zombieEscapeInvisibleUntil);
    }

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
        this.spawnTimestamp = tag.m_128454_(SPAWN_TIMESTAMP_TAG);
        this.despawnTimestamp = tag.m_128454_(DESPAWN_TIMESTAMP_TAG);
        this.managedWorldSpawn = tag.m_128471_(MANAGED_WORLD_SPAWN_TAG);
        this.zombieEscapeInvisibleUntil = tag.m_128454_(ZOMBIE_ESCAPE_INVISIBLE_UNTIL_TAG);
        // A trader loaded past its deadline skips the visual: with the counter at 0, the next tick
        // decrements it to -1 and finishes the despawn at once.
        if (this.despawnTimestamp > 0 && System.currentTimeMillis() >= this.despawnTimestamp) {
            this.despawnVisualTicks = 0;
        }
        this.m_21530_();
        this.m_35891_(Integer.MAX_VALUE);
        // The escape state is restored from the saved end time; a window that ended while unloaded
        // applies m_6842_(false).
        this.m_6842_(this.zombieEscapeInvisibleUntil > System.currentTimeMillis());
        this.applyNameTag();
    }
}
