/*
 * Renders the custom trader as a player-shaped mob with a fixed texture, and draws its held items
 * on top.
 */
package entity.renderers;

import app.trader.CustomTrader;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class TraderRenderer
        extends
        MobRenderer<CustomTrader, PlayerModel<CustomTrader>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("tcdeuaddons", "textures/entity/trader/trader.png");

    public TraderRenderer(EntityRendererProvider.Context context) {
        // The false flag selects the wide-arm player model, baked from the vanilla player layer;
        // 0.5 is the shadow radius.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        // The held-item layer draws whatever the trader holds in its hands.
        this.m_115326_(new ItemInHandLayer<>(this));
    }

    @NotNull
    @Override
    public ResourceLocation m_5478_(@NotNull CustomTrader entity) {
        return TEXTURE;
    }
}
