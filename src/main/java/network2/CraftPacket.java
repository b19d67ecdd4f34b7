/*
 * Turns a crafting request sent by recipe id into a craft on the server thread. The handler checks
 * for a sender, a rate limit and an open base menu that is still valid for that player. It then
 * finds the first base recipe whose id matches and crafts it from the player's inventory.
 */
package network2;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import network.RateLimiter;
import menu.BaseMenu;
import recipes.CraftRecipe;
import recipes.InventoryHelper;
import recipes.Recipe;

/**
 * Client -> Server: craft the base recipe with this id from the base screen. The ingredients come
 * from the player's inventory, as the screen shows.
 */
public record CraftPacket(String recipeId) {

    /**
     * Encode and decode both pass this bound, so the two ends agree on the longest id.
     */
    private static final int MAX_ID_LENGTH = 256;

    public static void encode(CraftPacket msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.recipeId, MAX_ID_LENGTH);
    }

    public static CraftPacket decode(FriendlyByteBuf buf) {
        return new CraftPacket(buf.m_130136_(MAX_ID_LENGTH));
    }

    public static void handle(CraftPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // A request over the limiter's allowance is dropped without any reply to the client.
            if (!RateLimiter.tryAcquire(player, "craft", 10, 1000L)) return;
            // Base recipes are crafted at a base: its screen must be open.
            if (!(player.f_36096_ instanceof BaseMenu baseMenu) || !baseMenu.m_6875_(player)) return;
            CraftRecipe recipe = CraftRecipe.getAll().stream()
                    .filter(candidate -> msg.recipeId.equals(candidate.id))
                    .findFirst()
                    .orElse(null);
            if (recipe == null) return;
            // Wraps the base recipe as a Recipe from its id, result and ingredient array, so that
            // InventoryHelper can check and craft it.
            Recipe crafting = new Recipe(recipe.id, recipe.result, List.of(), 0, recipe.ingredients.toArray(new ItemStack[0]));
            // The craft runs only after canCraft succeeds for this player.
            if (InventoryHelper.canCraft(player, crafting)) {
                InventoryHelper.craft(player, crafting);
            }
        });
        // Set outside the queued work, so it happens before the craft runs.
        context.setPacketHandled(true);
    }
}
