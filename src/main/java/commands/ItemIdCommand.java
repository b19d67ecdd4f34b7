/*
 * Registers /itemid, which reports the tracking id and duplicate status of the stack read from the
 * calling player. It also registers /itemid lookup <id>, which lists every recorded location of a
 * tracked item. Both paths end in sendItemSummary, which reads found and allowed copy counts from
 * DuplicationTracker, and errors go through sendItemError.
 */
package commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.lorvolia.mod.api.event.item.ItemTrackingLocation;
import com.lorvolia.mod.api.event.item.TrackedItemSnapshot;

import java.util.List;
import java.util.UUID;

import app.events.ItemTrackingHandler;
import item.tracking.DuplicationTracker;
import item.tracking.ItemTracking;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import permissions.PermissionNodes;

public class ItemIdCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("itemid")
            .requires(src -> CommandRegistry.checkPermission(src, PermissionNodes.ITEM_TRACKING))

            .executes(ctx -> inspectHeldItem(ctx.getSource()))

            .then(Commands.m_82127_("lookup")
                .then(Commands.m_82129_("id", StringArgumentType.word())
                    .executes(ctx -> lookupItemById(ctx.getSource(), 
                                StringArgumentType.getString(ctx, "id"))))
            )
        );
    }

    private static int inspectHeldItem(CommandSourceStack source) {
        try {
            ServerPlayer player = source.m_81375_();
            ItemStack stack = player.m_21205_();

            // An empty stack is rejected before any tracking work is done.
            if (stack.m_41619_()) {
                sendItemError(source, "message.tcdeuaddons.item_id.error.empty_hand");
                return 0;
            }

            // The player's items are tracked before the id is read. If the stack still has no id,
            // orElseThrow falls into the catch below and inspect_failed is shown.
            ItemTrackingHandler.trackPlayerItems(player);
            UUID trackingId = ItemTracking.getId(stack).orElseThrow();
            sendItemSummary(source, trackingId, stack.m_41786_().getString());
            return 1;
        } catch (Exception ignored) {
            sendItemError(source, "message.tcdeuaddons.item_id.error.inspect_failed");
            return 0;
        }
    }

    private static int lookupItemById(CommandSourceStack source, String idString) {
        UUID id;
        try {
            // A malformed string, such as one with a hyphen group missing, is rejected with
            // invalid_uuid before the tracker is queried.
            id = UUID.fromString(idString);
        } catch (IllegalArgumentException ignored) {
            sendItemError(source, "message.tcdeuaddons.item_id.error.invalid_uuid");
            return 0;
        }

        List<TrackedItemSnapshot> snapshots = DuplicationTracker.getSnapshots(id);
        // An id with no recorded snapshots is reported as not_observed.
        if (snapshots.isEmpty()) {
            sendItemError(source, "message.tcdeuaddons.item_id.error.not_observed");
            return 0;
        }

        // The summary takes the item name from the first snapshot. Each snapshot then adds one
        // gray line with its location description, slot and count.
        sendItemSummary(source, id, snapshots.get(0).itemName());
        for (TrackedItemSnapshot entry : snapshots) {
            ItemTrackingLocation location = entry.location();
            source.m_81354_(new TranslatableComponent(
                    "message.tcdeuaddons.item_id.location",
                    location.description(),
                    location.slot(),
                    entry.count()).m_130940_(ChatFormatting.GRAY), false);
        }

        // Returns the number of recorded locations, for example 3 when the id was seen in three
        // places.
        return snapshots.size();
    }

    private static void sendItemSummary(CommandSourceStack source, UUID id, String itemName) {
        // Both counts are shown whichever status applies; only the message key changes with
        // isDuplicate.
        int foundCopies = DuplicationTracker.getFoundCount(id);
        int allowedCopies = DuplicationTracker.getAllowedCount(id);

        source.m_81354_(new TranslatableComponent("message.tcdeuaddons.item_id.summary", itemName)
                .m_130940_(ChatFormatting.GRAY), false);
        source.m_81354_(new TranslatableComponent("message.tcdeuaddons.item_id.tracking_id", id)
                .m_130940_(ChatFormatting.GRAY), false);

        if (DuplicationTracker.isDuplicate(id)) {
            source.m_81354_(new TranslatableComponent(
                    "message.tcdeuaddons.item_id.status.duplicate",
                    foundCopies,
                    allowedCopies).m_130940_(ChatFormatting.GRAY), false);
        } else {
            source.m_81354_(new TranslatableComponent(
                    "message.tcdeuaddons.item_id.status.valid",
                    foundCopies,
                    allowedCopies).m_130940_(ChatFormatting.GRAY), false);
        }
    }

    private static void sendItemError(CommandSourceStack source, String key) {
        // Errors go to the failure channel in red, unlike the gray summary lines.
        source.m_81352_(new TranslatableComponent(key).m_130940_(ChatFormatting.RED));
    }
}
