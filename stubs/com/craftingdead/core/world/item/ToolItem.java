// Stand-in for CraftingDead's ToolItem: an item used as a tool (axes, pickaxes, shovels), and a melee weapon in the main hand.
package com.craftingdead.core.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;

public class ToolItem extends Item {
    private final Multimap<Attribute, AttributeModifier> modifiers;

    // As the game's tools do: an attack damage modifier for the main hand, under the game's BASE_ATTACK_DAMAGE_UUID.
    public ToolItem(double attackDamage, Properties properties) {
        super(properties);
        this.modifiers = ImmutableMultimap.of(Attributes.f_22281_,
                new AttributeModifier(f_41374_, "Tool modifier", attackDamage, AttributeModifier.Operation.ADDITION));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? modifiers : super.m_7167_(slot);
    }
}
