/*
 * Runs serialisation round trips. Packets go through roundTrip, which encodes into a fresh Netty
 * buffer, decodes, and requires the buffer to be fully read, so a field that is written but not
 * read fails. Saved data is written into a new CompoundTag and loaded back. The mailbox test also
 * places a real block in the overworld, because a saved mailbox must stop counting once its block
 * is removed.
 */
package rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.RecordComponent;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import addons.core.BeginnerShield;
import addons.core.MailBoxData;
import blocks.BlockRegistry;
import host.Host;
import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import network2.ConfigPackets;
import network2.MemberActionPacket;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;

// Packets through encode/decode (those the job tests send through the channel are read back there) and saved data through save/load keep every field in its place.
class PersistenceRulesTest {

    @Test
    void packetsReadBackWhatWasWritten() throws Exception {
        // Each field of the raid config sync gets its own value, so two swapped fields show.
        RecordComponent[] fields = ConfigPackets.class.getRecordComponents();
        // Booleans get TRUE, ints get i + 1 and other types get i + 0.5. For example, components
        // 0, 1 and 2 of type int, double, int get 1, 1.5 and 3. The cast to Object stops the
        // ternary from widening the int into a double.
        Object[] values = new Object[fields.length];
        Class<?>[] types = new Class<?>[fields.length];
        for (int i = 0; i < fields.length; i++) {
            types[i] = fields[i].getType();
            values[i] = types[i] == boolean.class ? Boolean.TRUE : types[i] == int.class ? (Object) (i + 1) : (Object) (i + 0.5);
        }
        // The record's canonical constructor takes the component types in declaration order, which
        // is the order getRecordComponents returns.
        Constructor<ConfigPackets> constructor = ConfigPackets.class.getDeclaredConstructor(types);
        ConfigPackets config = constructor.newInstance(values);
        // Record equality compares every component, so one field lost or swapped makes this fail.
        assertEquals(config, roundTrip(config, ConfigPackets::encode, ConfigPackets::decode));

        // The null third component must come back as null for equality to hold.
        MemberActionPacket member = new MemberActionPacket(MemberActionPacket.MemberAction.START_PROMOTE_OWNER,
                UUID.randomUUID(), null, UUID.randomUUID(), "Somebody");
        assertEquals(member, roundTrip(member, MemberActionPacket::encode, MemberActionPacket::decode));
    }

    @Test
    void beginnerShieldKeepsTheFirstStartAndGrowsPerInterval() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("FirstServerStartMillis", 1_000_000L);
        // Loaded, saved with m_7176_ into an empty tag, and loaded again, so the first-start value
        // passes through both save and load.
        BeginnerShield shield = BeginnerShield.load(BeginnerShield.load(tag).m_7176_(new CompoundTag()));
        long hour = 3_600_000L;
        // Defaults: 3 h at first, 1 h more per 24 h since the first server start.
        assertEquals(3 * hour, shield.getDurationForNewBaseMillis(0));
        // One millisecond before 24 h after the first start still gives 3 h. Exactly 24 h gives 4
        // h, and 50 h, two whole days, gives 5 h, so partial days do not count.
        assertEquals(3 * hour, shield.getDurationForNewBaseMillis(1_000_000L + 24 * hour - 1));
        assertEquals(4 * hour, shield.getDurationForNewBaseMillis(1_000_000L + 24 * hour));
        assertEquals(5 * hour, shield.getDurationForNewBaseMillis(1_000_000L + 50 * hour));
    }

    @Test
    void aSavedMailboxStaysTheOwnersOnlyOneUntilItsBlockIsGone() {
        Host host = TestHost.get();
        ServerPlayer player = host.join("RulesMail");
        ServerLevel level = host.overworld();
        BlockPos pos = new BlockPos(-9700, 64, -9700);
        level.m_7731_(pos, BlockRegistry.mailBoxStrippedOak.get().m_49966_(), 3);
        try {
            // Loaded from an empty tag, so it starts with no mailboxes.
            MailBoxData first = MailBoxData.load(new CompoundTag());
            assertTrue(first.register(player, Level.f_46428_, pos));
            MailBoxData loaded = MailBoxData.load(first.m_7176_(new CompoundTag()));
            // After save and load, the registration still blocks a second mailbox at m_7494_ of
            // the first.
            assertFalse(loaded.canPlace(player, Level.f_46428_, pos.m_7494_()), "one mailbox a player");
            assertTrue(loaded.canPlace(player, Level.f_46428_, pos), "its own place again");
            level.m_7471_(pos, false);
            // With the block gone, the saved entry no longer blocks placing somewhere else.
            assertTrue(loaded.canPlace(player, Level.f_46428_, pos.m_7494_()), "a mailbox whose block is gone is dropped");
        } finally {
            level.m_7471_(pos, false);
            host.leave("RulesMail");
        }
    }

    private static <T> T roundTrip(T packet, BiConsumer<T, FriendlyByteBuf> encode, Function<FriendlyByteBuf, T> decode) {
        // An unpooled buffer that grows as the packet writes.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        encode.accept(packet, buf);
        T back = decode.apply(buf);
        // Bytes left over mean decode read less than encode wrote.
        assertEquals(0, buf.readableBytes(), "every byte read");
        return back;
    }
}
