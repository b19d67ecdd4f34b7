package testsupport;

import base.BaseAccess;
import base.BaseLandOwner;
import base.BaseRemovalReason;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import host.Host;
import blocks.BlockRegistry;
import item.BuildingItem;
import item.ModItems2;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import network2.MemberActionPacket;

// Base tests: using blueprints and placing blocks as a player does, and a base claimed the way the game claims it.
public final class Bases {
    private Bases() {
    }

    // The player holds the blueprint and uses it on the top face of the clicked block.
    public static InteractionResult use(ServerPlayer player, BuildingItem blueprint, BlockPos clicked) {
        // A held stack of the same item is kept, so its state carries over between uses. Otherwise
        // a fresh one is put in the hand.
        ItemStack stack = player.m_21205_().m_41720_() == blueprint ? player.m_21205_() : new ItemStack(blueprint);
        player.m_8061_(EquipmentSlot.MAINHAND, stack);
        // The hit point is the center of the clicked block's top face.
        Vec3 hit = new Vec3(clicked.m_123341_() + 0.5, clicked.m_123342_() + 1, clicked.m_123343_() + 0.5);
        return blueprint.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(hit, Direction.UP, clicked, false)));
    }

    // The host's ticks run the player's action until it ends (its duration).
    public static void complete(ServerPlayer player) {
        // Capped at 1000 ticks so an action that never ends cannot hang the test.
        for (int i = 0; i < 1000 && PlayerExtension.get(player).getAction().isPresent(); i++) {
            TestHost.get().tick(1);
        }
    }

    // The player places the block by hand on the one below it, as the game's block item does: the block is set and told
    // who placed it, then Forge's place event is posted. True when the event is cancelled.
    public static boolean place(ServerPlayer player, BlockPos pos, BlockState state) {
        // The snapshot holds the state before the set, as the place event expects.
        BlockSnapshot snapshot = new BlockSnapshot(player.f_19853_, pos, player.f_19853_.m_8055_(pos));
        player.f_19853_.m_7731_(pos, state, 3);
        state.m_60734_().m_6402_(player.f_19853_, pos, state, player, new ItemStack(state.m_60734_()));
        // The placed-against state is the block below. A cancelled event does not undo the set
        // block; callers remove it themselves.
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, player.f_19853_.m_8055_(pos.m_7495_()), player));
    }

    // Stone ground at the position and a base center on it, placed with the blueprint by the player standing beside it.
    public static BaseLandOwner claim(Host host, ServerPlayer player, BlockPos ground) {
        host.overworld().m_7731_(ground, Blocks.f_50069_.m_49966_(), 3);
        // Stands one block above the ground and 2 blocks south, beside the center rather than on
        // it.
        player.m_6021_(ground.m_123341_() + 0.5, ground.m_123342_() + 1, ground.m_123343_() + 2.5);
        if (use(player, ModItems2.blueprintBaseCenter.get(), ground) != InteractionResult.SUCCESS) {
            // The message includes what the host last told the player, which gives the refusal
            // reason.
            throw new IllegalStateException("base center blueprint refused: " + host.told(player.m_36316_().getName()));
        }
        complete(player);
        // Throws when the claim made no base for the player.
        return BaseAccess.findBase(host.server(), player.m_142081_()).orElseThrow();
    }

    // Right-click on the base center (opens the base screen when the player has access).
    public static InteractionResult useCenter(ServerPlayer player, BaseLandOwner base) {
        BlockPos pos = base.getBlockPos();
        return BlockRegistry.baseCenter.get().m_6227_(player.f_19853_.m_8055_(pos), player.f_19853_, pos, player,
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    // A member action as it arrives from the player's client (any player, not only the in-process one).
    public static void memberAction(ServerPlayer sender, MemberActionPacket packet) {
        // The packet is handled with a context whose sender is the given player.
        MemberActionPacket.handle(packet, () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender));
    }

    // The in-process client closes the screen it has open (as with Escape), so later tests find none.
    public static void closeScreen() {
        Minecraft.m_91087_().m_91152_(null);
    }

    // Undoes a test's base: the base, its claim and built blocks, and its center block.
    public static void remove(Host host, ServerPlayer player) {
        BaseAccess.findBase(host.server(), player.m_142081_()).ifPresent(base -> {
            BaseAccess.removeBase(host.overworld(), base.getId(), BaseRemovalReason.OWNER_BREAK);
            // Also removes the center block itself, along with the base record.
            host.overworld().m_7471_(base.getBlockPos(), false);
        });
    }
}
