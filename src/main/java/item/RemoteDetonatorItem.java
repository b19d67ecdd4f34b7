/*
 * Item that, when used, plays a click and activates nearby grenades placed by the user; its
 * tooltip shows the configured range. Both the search area and the tooltip read
 * explosivesRemoteDetonatorRange from Configuration.SERVER_CONFIG at call time, so a changed value
 * applies on the next use or tooltip.
 */
package item;

import com.lorvolia.mod.config.Configuration;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

import grenade.GrenadeEntity;
import sound.ModSounds;

public class RemoteDetonatorItem extends Item {

	public RemoteDetonatorItem(Properties properties) {
		super(properties);
	}
	
	@Override
    public @NotNull InteractionResultHolder<ItemStack> m_7203_(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand hand) {
        final var stack = player.m_21120_(hand);
        // This runs on both sides, before the server-only block.
        player.m_6672_(hand);
        // The sound and the grenade search run only on a ServerLevel; on the client both are
        // skipped.
        if(level instanceof ServerLevel serverLevel) {
            serverLevel.m_6269_(null, player, ModSounds.DETONATOR_CLICK.get(), SoundSource.PLAYERS, 0.8F, 1.2F);
            // Activate the player's own remotely triggerable grenades within the configured range
            serverLevel.m_6249_(player, player.m_142469_().m_82400_(Configuration.SERVER_CONFIG.explosivesRemoteDetonatorRange.get()), entity -> entity instanceof GrenadeEntity grenade &&
                    grenade.getSource().map(e -> e == player).orElse(false) && grenade.canBeRemotelyActivated())
                    .forEach(entity -> ((GrenadeEntity) entity).setActivated(true));
        }
        // The same kind of result holder is returned on both sides, wrapping the held stack.
        return InteractionResultHolder.m_19096_(stack);
    }
	
	@Override
    public void m_7373_(@NotNull ItemStack stack, Level level, @NotNull List<Component> components, @NotNull TooltipFlag tooltipFlag) {
        super.m_7373_(stack, level, components, tooltipFlag);
        // The range is passed as the translation argument, so the text shows whatever the config
        // holds when the tooltip is built.
        components.add(new TranslatableComponent("item.tcdeuaddons.remote_detonator.information", Configuration.SERVER_CONFIG.explosivesRemoteDetonatorRange.get()).m_130940_(ChatFormatting.GRAY));
    }
}
