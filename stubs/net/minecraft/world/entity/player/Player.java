// Stand-in for Minecraft's Player: a player entity: inventory, abilities, food.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final GameProfile gameProfile;
    private int containerCounter;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        m_20084_(profile.getId());
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yRot, 0.0F);
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
        // As the game's createAttributes for players: a bare hand hits for 1.
        m_21051_(Attributes.f_22281_).m_22100_(1.0D);
    }

    // As the game's addAdditionalSaveData: the inventory (main slots 0-35, armour 100-103, offhand 150) and the ender chest.
    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag items = new ListTag();
        saveSlots(items, inventory.f_35974_, 0);
        saveSlots(items, inventory.f_35975_, 100);
        saveSlots(items, inventory.f_35976_, 150);
        tag.m_128365_("Inventory", items);
        tag.m_128365_("EnderItems", ContainerHelper.m_18973_(new CompoundTag(), enderChestInventory.f_19147_).m_128437_("Items", 10));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ListTag items = tag.m_128437_("Inventory", 10);
        for (int i = 0; i < items.size(); i++) {
            // Unlike the game's, which skips a slot outside 0-35, 100-103 and 150, this stub also
            // loads slot 60 into main slot 10 and slot 200 into the offhand.
            int slot = items.m_128728_(i).m_128451_("Slot");
            NonNullList<ItemStack> list = slot >= 150 ? inventory.f_35976_ : slot >= 100 ? inventory.f_35975_ : inventory.f_35974_;
            // The slot's place in its list is what lies past the list's offset (0, 100 or 150).
            if (slot % 50 < list.size()) list.set(slot % 50, ItemStack.m_41712_(items.m_128728_(i)));
        }
        CompoundTag enderItems = new CompoundTag();
        enderItems.m_128365_("Items", tag.m_128437_("EnderItems", 10));
        ContainerHelper.m_18980_(enderItems, enderChestInventory.f_19147_);
    }

    private static void saveSlots(ListTag items, NonNullList<ItemStack> list, int offset) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).m_41619_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128405_("Slot", offset + i);
                items.add(list.get(i).m_41739_(entry));
            }
        }
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    @Override
    public Component m_7755_() {
        return new TextComponent(gameProfile.getName());
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public PlayerEnderChestContainer m_36327_() {
        return enderChestInventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    /**
     * Fixed at false here; the game's player reports its game mode.
     */
    @Override
    public boolean m_5833_() {
        return false;
    }

    public float m_36336_() {
        return 0.0F;
    }

    public boolean m_150108_() {
        return false;
    }

    /**
     * Every part counts as shown here; the game's reads a per-player mask from synced data.
     */
    public boolean m_36170_(PlayerModelPart part) {
        return true;
    }

    public void m_36321_() {
        fallFlying = true;
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    /**
     * Unlike the game's, which opens menus only for server players and first closes another open
     * menu, then sends the menu to the client and sets its synchronizer, this stub only builds and
     * records it, so no synchronizer is set.
     */
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, inventory, this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        f_36096_ = menu;
        return OptionalInt.of(containerCounter);
    }

    public void m_6915_() {
        f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    // As the game's remove for a player (a logout among others): its open menu is removed with it.
    @Override
    public void m_142687_(RemovalReason reason) {
        super.m_142687_(reason);
        f_36096_.m_6877_(this);
    }

    // The game's interactOn (a click on an entity): Forge's EntityInteract first (cancelled, nothing more), then the
    // entity's own interact; only when that does not consume the action, the held stack's interactLivingEntity on a
    // living target.
    public InteractionResult m_36157_(Entity entity, InteractionHand hand) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, entity))) {
            return InteractionResult.PASS;
        }
        InteractionResult result = entity.m_6096_(this, hand);
        if (result.m_19077_()) {
            return result;
        }
        ItemStack stack = m_21120_(hand);
        return !stack.m_41619_() && entity instanceof LivingEntity living
                ? stack.m_41720_().m_6880_(stack, this, living, hand)
                : InteractionResult.PASS;
    }

    // The game's attack (a player's hit on an entity; strength, criticals, sweeps and knockback left out): Forge's
    // AttackEntityEvent first (cancelled, no attack), then the target is hurt as a player's attack by the player's attack
    // damage, which holds the main-hand item's modifiers.
    public void m_5706_(Entity target) {
        if (!MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) {
            target.m_6469_(DamageSource.m_19344_(this), (float) m_21133_(Attributes.f_22281_));
        }
    }

    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) {
            return null;
        }
        // The game's also gives the drop a pickup delay and a throw motion; here it has neither.
        ItemEntity entity = new ItemEntity(f_19853_, m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        f_19853_.m_7967_(entity);
        return entity;
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return inventory.f_35975_;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    /**
     * Always the right arm here; the game's reads the player's chosen main arm from synced data.
     */
    @Override
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    public int f_36078_;
    public int f_36079_;
    public float f_36080_;

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    private final Map<Stat<?>, Integer> stats = new HashMap<>();

    public void m_6278_(Stat<?> stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }
}
