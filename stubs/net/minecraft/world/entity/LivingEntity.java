// Stand-in for Minecraft's LivingEntity: an entity with health, effects, equipment and attributes.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.PotionEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class LivingEntity extends Entity {
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public int f_20919_;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private LivingEntity lastHurtByMob;
    protected boolean fallFlying;
    private boolean sleeping;
    protected int f_20891_;
    public boolean f_20911_;
    public InteractionHand f_20912_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_);
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double m_21133_(Attribute attribute) {
        return m_21051_(attribute).m_22135_();
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /**
     * Unlike Forge's heal, no LivingHealEvent is posted first, so listeners cannot change the
     * amount.
     */
    public void m_5634_(float amount) {
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    // The game's hurt: Forge's LivingAttackEvent first (cancelled, no damage). A hurt starts the cooldown
    // (invulnerableTime 20); while it is above 10 a new hit deals only what exceeds the last hurt amount.
    // A hit past the cooldown sets the attacker as the last mob to hurt it.
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        // Unlike the game, a client-side level is not refused here, and armour, absorption and
        // fire resistance play no part.
        if (m_6673_(source) || m_21224_()) {
            return false;
        }
        if (f_19802_ > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(source, amount - lastHurt);
        } else {
            f_19802_ = 20;
            actuallyHurt(source, amount);
        }
        lastHurt = amount;
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
        }
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    // As the game's actuallyHurt: LivingHurtEvent, then LivingDamageEvent; the amount they leave is taken,
    // nothing when either is cancelled.
    private void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) {
            return;
        }
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (!MinecraftForge.EVENT_BUS.post(damage)) {
            m_21153_(health - damage.getAmount());
        }
    }

    public boolean m_6673_(DamageSource source) {
        return m_142038_();
    }

    // The game's die: Forge's LivingDeathEvent first; a cancelled one is no death.
    public void m_6667_(DamageSource source) {
        // Nothing follows the event here. The game's die also sets the dead flag, drops loot and
        // credits the killer.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
    }

    public LivingEntity m_21232_() {
        return lastHurtByMob;
    }

    public int m_21216_() {
        return f_20891_;
    }

    /**
     * Empty here and never called by this tick, while the game's tick calls aiStep every tick.
     */
    public void m_8107_() {
    }

    // The game's tick: Forge's LivingUpdateEvent first (cancelling it skips the tick), then baseTick counts the hurt
    // cooldown down, ticks a dead entity's death and its tickEffects applies each effect's tick when due and counts it
    // down; on the server one that ran out goes (an effect that changes the effects mid-loop ends the loop, as in the
    // game). On the server the tick then applies the attribute modifiers of changed equipment.
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(this))) {
            return;
        }
        if (f_19802_ > 0) {
            f_19802_--;
        }
        super.m_8119_();
        if (m_21224_()) {
            m_6153_();
        }
        Iterator<MobEffect> iterator = activeEffects.keySet().iterator();
        try {
            while (iterator.hasNext()) {
                MobEffectInstance effect = activeEffects.get(iterator.next());
                if (effect.f_19503_ > 0) {
                    if (effect.m_19544_().m_6584_(effect.f_19503_, effect.m_19564_())) {
                        effect.m_19544_().m_6742_(this, effect.m_19564_());
                    }
                    effect.f_19503_--;
                }
                if (effect.f_19503_ <= 0 && !f_19853_.f_46443_) {
                    // Unlike Forge, no PotionExpiryEvent can keep an expired effect, and its
                    // attribute modifiers stay on.
                    iterator.remove();
                }
            }
        } catch (ConcurrentModificationException ignored) {
        }
        if (!f_19853_.f_46443_) {
            // Unlike Forge, no LivingEquipmentChangeEvent is posted for a changed slot.
            detectEquipmentUpdates();
        }
    }

    // The game's tickDeath: deathTime counts up while dead; at 20 the server removes the entity as killed.
    protected void m_6153_() {
        f_20919_++;
        if (f_20919_ == 20 && !f_19853_.f_46443_) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    // As the game's detectEquipmentUpdates: for each slot whose stack changed, the old stack's attribute modifiers for the
    // slot are taken off and the new one's put on.
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack last = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            ItemStack stack = m_6844_(slot);
            if (!ItemStack.m_150942_(stack, last)) {
                last.m_41638_(slot).forEach((attribute, modifier) -> m_21051_(attribute).m_22120_(modifier.m_22209_()));
                stack.m_41638_(slot).forEach((attribute, modifier) -> {
                    m_21051_(attribute).m_22120_(modifier.m_22209_());
                    m_21051_(attribute).m_22118_(modifier);
                });
                lastEquipment.put(slot, stack.m_41777_());
            }
        }
    }

    public Random m_21187_() {
        return f_19796_;
    }

    // The game's addEffect: Forge's PotionApplicableEvent first (posted from canBeAffected); DENY refuses the effect.
    public boolean m_7292_(MobEffectInstance effect) {
        PotionEvent.PotionApplicableEvent applicable = new PotionEvent.PotionApplicableEvent(this, effect);
        MinecraftForge.EVENT_BUS.post(applicable);
        if (applicable.getResult() == Event.Result.DENY) {
            return false;
        }
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old != null && old.m_19564_() > effect.m_19564_()) {
            return false;
        }
        // An equal or higher amplifier replaces the old effect outright, even with less time left,
        // while the game merges the two.
        activeEffects.put(effect.m_19544_(), effect);
        return true;
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public Map<MobEffect, MobEffectInstance> m_21221_() {
        return activeEffects;
    }

    public abstract Iterable<ItemStack> m_6168_();

    public abstract ItemStack m_6844_(EquipmentSlot slot);

    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    public abstract HumanoidArm m_5737_();

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public void m_6672_(InteractionHand hand) {
        useItem = m_21120_(hand);
        usedHand = hand;
    }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public InteractionHand m_7655_() {
        return usedHand;
    }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        f_20911_ = true;
        f_20912_ = hand;
    }

    public void m_21166_(EquipmentSlot slot) {
    }

    public void m_21190_(InteractionHand hand) {
    }

    public void m_21053_(Entity entity) {
    }

    public int m_21230_() {
        return 0;
    }

    public boolean m_21255_() {
        return fallFlying;
    }

    public boolean m_5803_() {
        return sleeping;
    }

    public boolean m_6162_() {
        return false;
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    protected SoundEvent m_5592_() {
        return null;
    }

    protected void m_203347_(TagKey<Fluid> fluid) {
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public void m_6674_(InteractionHand hand) {
        m_21011_(hand, false);
    }

    protected void m_6138_() {
    }
}
