// Stand-in for Minecraft's ItemStack: a stack of an item: the item, a count and an optional NBT tag.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import item.tracking.IssuedTracking;
import item.tracking.TrackingHolder;
import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemStack extends CapabilityProvider<ItemStack> implements TrackingHolder {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;
    /**
     * Damage lives in this field, not under Damage in the tag as in the game, so the tag never
     * holds it.
     */
    private int damage;
    private CompoundTag tag;
    private IssuedTracking tracking;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    @Override
    public IssuedTracking getTracking() {
        return tracking;
    }

    @Override
    public void setTracking(IssuedTracking tracking) {
        this.tracking = tracking;
    }

    public enum TooltipPart {
        ENCHANTMENTS,
        MODIFIERS,
        UNBREAKABLE,
        CAN_DESTROY,
        CAN_PLACE,
        ADDITIONAL,
        DYE;

        private final int mask = 1 << ordinal();

        public int m_41809_() {
            return mask;
        }
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_()) && java.util.Objects.equals(a.tag, b.tag);
    }

    // The game's matches: both empty, or the same item, count, damage, tag, capabilities (the saved form) and name.
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) {
            return a.m_41619_() && b.m_41619_();
        }
        return a.m_41739_(new CompoundTag()).equals(b.m_41739_(new CompoundTag()))
                && a.m_41786_().getString().equals(b.m_41786_().getString());
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item item) {
        return m_41720_() == item;
    }

    public boolean m_204117_(TagKey<Item> tagKey) {
        return m_41720_().isIn(tagKey);
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) {
        m_41764_(count - amount);
    }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, count);
        ItemStack result = m_41777_();
        result.m_41764_(taken);
        m_41774_(taken);
        return result;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.tag = tag == null ? null : tag.m_6426_();
        copy.deserializeCaps(serializeCaps());
        return copy;
    }

    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    public boolean m_41753_() {
        return m_41741_() > 1 && !m_41763_();
    }

    public boolean m_41763_() {
        // Ignores the tag's Unbreakable flag, which in the game makes a stack undamageable.
        return !m_41619_() && item.m_41465_();
    }

    public int m_41773_() {
        return damage;
    }

    public void m_41721_(int damage) {
        this.damage = Math.max(0, damage);
    }

    public int m_41776_() {
        return m_41720_().m_41462_();
    }

    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (!m_41763_() || amount <= 0) {
            return;
        }
        // There is no Unbreaking chance and no creative-mode or client-side skip, unlike the game.
        m_41721_(damage + amount);
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            damage = 0;
        }
    }

    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        // Ignores the tag's AttributeModifiers, which in the game replace the item's defaults.
        return m_41720_().m_7167_(slot);
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public CompoundTag getShareTag() {
        return tag;
    }

    public void readShareTag(CompoundTag tag) {
        this.tag = tag;
    }

    public void deserializeNBT(CompoundTag nbt) {
        // Only the tag and capabilities are taken, so saved damage is lost, unlike the game, which
        // keeps damage in the tag.
        this.tag = m_41712_(nbt).tag;
        deserializeCaps(nbt.m_128469_("ForgeCaps"));
    }

    public void m_41654_(TooltipPart part) {
        CompoundTag t = m_41784_();
        t.m_128405_("HideFlags", t.m_128451_("HideFlags") | part.m_41809_());
    }

    // As the game's: a custom name is kept in the tag (display/Name, as JSON text), so it is saved, copied and matched with it.
    public Component m_41786_() {
        // Name JSON is parsed with no error handling, while the game catches a failure and drops
        // the name; the fallback uses the registry name as the key, not the game's description id.
        return m_41788_() ? Component.Serializer.m_130701_(tag.m_128469_("display").m_128461_("Name"))
                : new TranslatableComponent(m_41619_() ? "item.minecraft.air" : String.valueOf(item.getRegistryName()));
    }

    public ItemStack m_41714_(Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        if (name != null) {
            display.m_128359_("Name", Component.Serializer.m_130703_(name));
        } else {
            display.m_128473_("Name");
        }
        tag.m_128365_("display", display);
        return this;
    }

    public boolean m_41788_() {
        return tag != null && tag.m_128469_("display").m_128425_("Name", 8);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_().getRegistryName();
    }

    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        // The game writes Count as a byte.
        out.m_128405_("Count", m_41613_());
        if (damage > 0) {
            out.m_128405_("Damage", damage);
        }
        if (tag != null) {
            out.m_128365_("tag", tag.m_6426_());
        }
        // As Forge: the stack's saved capabilities, when it has any.
        CompoundTag caps = serializeCaps();
        if (!caps.m_128456_()) {
            out.m_128365_("ForgeCaps", caps);
        }
        return out;
    }

    public static ItemStack m_41712_(CompoundTag in) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id")));
        if (item == null) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        stack.damage = in.m_128451_("Damage");
        if (in.m_128441_("tag")) {
            stack.tag = in.m_128469_("tag").m_6426_();
        }
        stack.deserializeCaps(in.m_128469_("ForgeCaps"));
        return stack;
    }
}
