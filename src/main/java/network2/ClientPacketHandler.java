package network2;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.fml.ModList;
import network.MemberEntry;
import app.base2.BaseCenterBlockEntity;
import base.BaseRegistry;
import base.LandOwner;
import base.LevelExtension;
import base.screen.AutoCloseDoorScreen;
import base.screen.BaseManagementScreen;
import base.screen.BaseTransferScreen;
import base.screen.FriendScreen;
import clienthooks.SpectatorState;
import effects.ModMobEffects2;
import friends.FriendLists;
import waypoint.DeathPointRemover;
import waypoint.JourneyMapPlugin;

/**
 * The client side of the client-bound packets: applies what arrived to the client's level,
 * stores and open screens. Only the packets' handlers call it, and those only run on the client,
 * so this class and the client classes it names are never loaded on a dedicated server.
 */
final class ClientPacketHandler {

    /**
     * JourneyMap is optional; without it the waypoint classes must not be touched.
     */
    private static final String JOURNEYMAP = "journeymap";

    private ClientPacketHandler() {
    }

    /**
     * The land registry of the level the client is in, or null before a level is loaded.
     */
    @Nullable
    private static BaseRegistry registry() {
        // No level means no registry, and every caller below then drops its data.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return null;
        }
        LevelExtension extension = LevelExtension.find(level);
        return extension == null ? null : extension.getOwnerStorage();
    }

    static void readChunk(ChunkPos pos, byte[] data) {
        BaseRegistry registry = registry();
        if (registry != null) {
            // The array is wrapped in a buffer without copying, and the registry reads the chunk
            // from it.
            registry.readChunk(pos, new FriendlyByteBuf(Unpooled.wrappedBuffer(data)));
        }
    }

    /**
     * Adds the owner, or replaces the client's copy of an owner with the same id.
     */
    static void putOwner(LandOwner owner) {
        BaseRegistry registry = registry();
        if (registry != null) {
            registry.addOwner(owner);
        }
    }

    static void removeOwner(UUID ownerId) {
        BaseRegistry registry = registry();
        if (registry != null) {
            registry.removeOwner(ownerId);
        }
    }

    static void loadRegistry(CompoundTag data) {
        BaseRegistry registry = registry();
        if (registry != null) {
            registry.deserializeNBT(data);
        }
    }

    static void applyBaseCenterData(BlockPos pos, CompoundTag data) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Nothing happens if the block entity at pos is missing or of another type, for example
        // when that chunk is not loaded on this client.
        if (level != null && level.m_7702_(pos) instanceof BaseCenterBlockEntity baseCenter) {
            baseCenter.applyRuntimeSync(data);
        }
    }

    static void setBases(List<BaseListPacket.Entry> entries) {
        // Checked on every call, so JourneyMapPlugin is only touched when JourneyMap is present.
        if (ModList.get().getModContainerById(JOURNEYMAP).isPresent()) {
            JourneyMapPlugin.setBases(entries);
        }
    }

    static void removeDeathPoints(List<CorpsePointsPacket.CorpsePoint> points) {
        // Same guard as setBases: the waypoint class is only reached when JourneyMap is loaded.
        if (ModList.get().getModContainerById(JOURNEYMAP).isPresent()) {
            DeathPointRemover.addDeathPoints(points);
        }
    }

    /**
     * Gives the entity the parachute effect, or takes it away, so it is drawn with a parachute
     * for everyone who sees it.
     */
    static void setParachute(int entityId, boolean active) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // The entity may be unknown to this client or not a living entity; the packet is then
        // ignored.
        if (level == null || !(level.m_6815_(entityId) instanceof LivingEntity living)) {
            return;
        }
        // Checking first means a repeated "on" does not restart the effect, and a repeated "off"
        // does nothing.
        boolean hasParachute = living.m_21023_(ModMobEffects2.PARACHUTE.get());
        if (active && !hasParachute) {
            // The server ends the effect itself on landing and says so; the client copy has no
            // timer of its own.
            living.m_7292_(new MobEffectInstance(ModMobEffects2.PARACHUTE.get(), Integer.MAX_VALUE, 0));
        } else if (!active && hasParachute) {
            living.m_21195_(ModMobEffects2.PARACHUTE.get());
        }
    }

    /**
     * Replaces whatever screen is open.
     */
    static void openTransferOffer(TransferOwnershipRequestPacket msg) {
        Minecraft.m_91087_().m_91152_(
                new BaseTransferScreen(msg.token(), msg.ownerName(), msg.baseX(), msg.baseZ(), msg.testing()));
    }

    /**
     * A null message or sub-message stays null rather than becoming an empty component.
     */
    static void updateSpectated(ChunkCenterPacket msg) {
        SpectatorState.setMessage(msg.targetId(),
                msg.message() == null ? null : new TextComponent(msg.message()),
                msg.subMessage() == null ? null : new TextComponent(msg.subMessage()),
                msg.progress());
        SpectatorState.setHeldItem(msg.targetId(), msg.lookedAtItem());
    }

    static void setFriends(FriendSyncPacket msg) {
        FriendLists.set(msg.online(), msg.friends(), msg.requests());
        Minecraft minecraft = Minecraft.m_91087_();
        // An open friend screen is refreshed even when openMenu is set. A new one is opened only
        // when none is showing and openMenu asks for it.
        if (minecraft.f_91080_ instanceof FriendScreen friendScreen) {
            friendScreen.refresh();
        } else if (msg.openMenu()) {
            minecraft.m_91152_(new FriendScreen());
        }
    }

    static void setBaseMembers(List<MemberEntry> members) {
        if (Minecraft.m_91087_().f_91080_ instanceof BaseManagementScreen screen) {
            screen.setBaseMembers(members);
        }
    }

    static void memberActionResult(MemberActionPacket.MemberAction action, boolean success) {
        // Results that arrive after the management screen has closed are dropped.
        if (!(Minecraft.m_91087_().f_91080_ instanceof BaseManagementScreen screen)) {
            return;
        }
        // Only the two hold actions have a response on the screen; results of other actions are
        // ignored.
        if (action == MemberActionPacket.MemberAction.START_BREAK_BASE) {
            screen.handleBreakBaseHoldResponse(success);
        } else if (action == MemberActionPacket.MemberAction.START_PROMOTE_OWNER) {
            screen.handleOwnershipTransferHoldResponse(success);
        }
    }

    static void openAutoCloseDoor(BlockPos pos, boolean enabled) {
        // Opens unconditionally, replacing any open screen.
        Minecraft.m_91087_().m_91152_(new AutoCloseDoorScreen(pos, enabled));
    }
}
