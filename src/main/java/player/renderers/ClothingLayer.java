/*
 * Supplies the clothing texture for corpse bodies from the clothing item stored in the corpse's
 * equipment snapshot.
 */
package player.renderers;

import com.craftingdead.core.client.renderer.entity.layers.AbstractClothingLayer;
import com.craftingdead.core.world.item.equipment.Clothing;
import com.craftingdead.core.world.item.equipment.Equipment;

import corpse.CorpseEntity;

import models.player.PlayerBodyModel;

import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class ClothingLayer
        extends
        AbstractClothingLayer<CorpseEntity, PlayerBodyModel> {

    public ClothingLayer(
            RenderLayerParent<CorpseEntity, PlayerBodyModel> entityRenderer) {
        super(entityRenderer);
    }

    @Override
    @Nullable
    protected ResourceLocation getClothingTexture(LivingEntity entity, String texture) {
        // Any entity that is not a corpse gets null, meaning no clothing texture for this key.
        if (!(entity instanceof CorpseEntity corpse)) {
            return null;
        }

        ItemStack torsoItem = corpse.getEquipmentSnapshot().getClothingItem();
        if (torsoItem.m_41619_()) {
            return null;
        }

        // Null also comes back when the item lacks the equipment capability or its equipment is
        // not Clothing; otherwise the requested texture key is handed to the clothing.
        return torsoItem.getCapability(Equipment.CAPABILITY).resolve()
                .filter(Clothing.class::isInstance).map(Clothing.class::cast)
                .map(clothing -> clothing.getTexture(texture)).orElse(null);
    }
}
