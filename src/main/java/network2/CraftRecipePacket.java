package network2;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import network.RateLimiter;
import menu.BaseMenu;
import recipes.RecipeBook;
import recipes.CraftRecipe;
import recipes.InventoryHelper;
import recipes.Recipe;

/**
 * Client -> Server: craft the recipe with this name from the recipe screen, from the base recipes
 * or the player recipes. With a target the recipe is crafted in the inventory of the player
 * being inspected, which needs the right to edit inspected inventories.
 */
public record CraftRecipePacket(String recipeName, boolean baseRecipes, @Nullable UUID target) {

    private static final int MAX_NAME_LENGTH = 256;

    public static void encode(CraftRecipePacket msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.recipeName, MAX_NAME_LENGTH);
        buf.writeBoolean(msg.baseRecipes);
        PacketData.writeNullableUuid(buf, msg.target);
    }

    public static CraftRecipePacket decode(FriendlyByteBuf buf) {
        return new CraftRecipePacket(buf.m_130136_(MAX_NAME_LENGTH), buf.readBoolean(), PacketData.readNullableUuid(buf));
    }

    public static void handle(CraftRecipePacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            if (!RateLimiter.tryAcquire(player, "craft_recipe", 10, 1000L)) return;
            ServerPlayer crafter = player;
            if (msg.target != null && !msg.target.equals(player.m_142081_())) {
                OpenInspectPacket.InspectTarget target = OpenInspectPacket.resolve(player, msg.target);
                if (target == null || target.readOnly()) return;
                crafter = target.player();
            }
            // Base recipes are crafted at a base: its screen must be open, as for CraftPacket.
            if (msg.baseRecipes && (!(player.f_36096_ instanceof BaseMenu baseMenu) || !baseMenu.m_6875_(player))) return;
            List<? extends Recipe> recipes = msg.baseRecipes ? CraftRecipe.getRecipes() : RecipeBook.getRecipes();
            Recipe recipe = recipes.stream()
                    .filter(candidate -> msg.recipeName.equals(candidate.name))
                    .findFirst()
                    .orElse(null);
            if (recipe != null && InventoryHelper.canCraft(crafter, recipe)) {
                InventoryHelper.craft(crafter, recipe);
            }
        });
        context.setPacketHandled(true);
    }
}
