/*
 * Keeps the claims that touch one section, refuses any addition that overlaps, and finds the claim
 * holding a block by scanning in insertion order. It is saved as a compound with a Claims list,
 * each entry encoded with BaseClaim.CODEC. load adds the entries directly without the overlap
 * check, and it throws if any entry fails to decode.
 */
package base;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * The claims that reach into one chunk section. Claims in a section never overlap.
 */
public class LandClaims {

    public static final Codec<LandClaims> CODEC = new TagCodec<>(LandClaims::save, LandClaims::load);

    private final List<BaseClaim> claims = new ArrayList<>();

    /**
     * False, and nothing added, when the claim's box overlaps a claim already in this section
     * (the same claim included).
     */
    public boolean addClaim(BaseClaim claim) {
        for (var existing : this.claims) {
            if (existing.bounds().m_71049_(claim.bounds())) {
                return false;
            }
        }
        return this.claims.add(claim);
    }

    public boolean removeClaim(BaseClaim claim) {
        // Removal goes by record equality, so only the first claim with equal bounds and an equal
        // owner id is removed.
        return this.claims.remove(claim);
    }

    @Nullable
    public BaseClaim findClaim(BlockPos pos) {
        // Returns the first claim in insertion order that holds the position, or null when none
        // does. Since claims here don't overlap, that first match is the only one.
        for (var claim : this.claims) {
            if (claim.contains(pos)) {
                return claim;
            }
        }
        return null;
    }

    public List<BaseClaim> getLandClaims() {
        return Collections.unmodifiableList(this.claims);
    }

    private CompoundTag save() {
        var list = new ListTag();
        for (var claim : this.claims) {
            list.add(BaseClaim.CODEC.encodeStart(NbtOps.f_128958_, claim)
                    .getOrThrow(false, message -> {}));
        }
        var tag = new CompoundTag();
        tag.m_128365_("Claims", list);
        return tag;
    }

    private static LandClaims load(CompoundTag tag) {
        var landClaims = new LandClaims();
        var list = tag.m_128437_("Claims", Tag.f_178203_);
        for (int i = 0; i < list.size(); i++) {
            landClaims.claims.add(BaseClaim.CODEC.parse(NbtOps.f_128958_, list.get(i))
                    .getOrThrow(false, message -> {}));
        }
        return landClaims;
    }
}
