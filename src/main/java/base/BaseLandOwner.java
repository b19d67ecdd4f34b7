package base;

import app.base2.BaseCenterBlockEntity;
import app.base2.ModBlockEntities;

import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * A player base: its owner, the players it lets in with their roles, their last known names, the
 * base center position and the region around it where base blocks are built.
 */
public class BaseLandOwner implements LandOwner {

    /**
     * Fixed for the life of the base; ownerId can change through transferOwnership.
     */
    private final UUID id;
    private UUID ownerId;
    private final BlockPos blockPos;
    private final int buildRadius;
    /**
     * Every player of the base except the owner, with their role, in the order they joined.
     */
    private final Map<UUID, BaseRole> roles = new LinkedHashMap<>();
    /**
     * Names are kept for any player id and are not dropped when a player leaves the base.
     */
    private final Map<UUID, String> displayNames = new LinkedHashMap<>();

    public BaseLandOwner(UUID ownerId, BlockPos blockPos, int buildRadius) {
        this(UUID.randomUUID(), ownerId, blockPos, buildRadius);
    }

    public BaseLandOwner(UUID id, UUID ownerId, BlockPos blockPos, int buildRadius) {
        this.id = id;
        this.ownerId = ownerId;
        this.blockPos = blockPos.m_7949_();
        this.buildRadius = buildRadius;
    }

    @Override
    public UUID getId() {
        return this.id;
    }

    @Override
    public LandOwnerTypes.LandOwnerType getType() {
        return LandOwnerTypes.BASE.get();
    }

    public UUID getOwnerId() {
        return this.ownerId;
    }

    /**
     * The position of the base center block.
     */
    public BlockPos getBlockPos() {
        return this.blockPos;
    }

    /**
     * The cube of the build radius around the base center.
     */
    public BoundingBox getBuildRegion() {
        // A center at (10, 64, -5) with radius 8 gives corners (2, 56, -13) and (18, 72, 3).
        return new BoundingBox(
                this.blockPos.m_123341_() - this.buildRadius,
                this.blockPos.m_123342_() - this.buildRadius,
                this.blockPos.m_123343_() - this.buildRadius,
                this.blockPos.m_123341_() + this.buildRadius,
                this.blockPos.m_123342_() + this.buildRadius,
                this.blockPos.m_123343_() + this.buildRadius);
    }

    public boolean isOwner(UUID playerId) {
        return this.ownerId.equals(playerId);
    }

    public boolean isAdmin(UUID playerId) {
        // The owner's role comes from ownerId, not from this map, so this looks only at players in
        // roles.
        return this.roles.get(playerId) == BaseRole.ADMIN;
    }

    public boolean isTrusted(UUID playerId) {
        return this.roles.get(playerId) == BaseRole.TRUSTED;
    }

    /**
     * True for every player of the base, the owner included.
     */
    public boolean isMember(UUID playerId) {
        // getRole gives OWNER for the owner, so the owner counts even though it is absent from
        // roles.
        return this.getRole(playerId) != null;
    }

    public Set<UUID> getAdmins() {
        return this.playersWithRole(BaseRole.ADMIN);
    }

    public Set<UUID> getTrusted() {
        return this.playersWithRole(BaseRole.TRUSTED);
    }

    /**
     * Only the players with the MEMBER role; admins, trusted players and the owner are not in it.
     */
    public Set<UUID> getMembers() {
        return this.playersWithRole(BaseRole.MEMBER);
    }

    private Set<UUID> playersWithRole(BaseRole role) {
        // Each call builds a new unmodifiable set, so later role changes do not show in it.
        return this.roles.entrySet().stream()
                .filter(entry -> entry.getValue() == role)
                .map(Map.Entry::getKey)
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Null for a player who is not part of the base.
     */
    public BaseRole getRole(UUID playerId) {
        if (playerId == null) {
            return null;
        }
        return this.isOwner(playerId) ? BaseRole.OWNER : this.roles.get(playerId);
    }

    /**
     * Gives a player other than the owner a role below OWNER; false when nothing changed.
     */
    public boolean setRole(UUID playerId, BaseRole role) {
        if (playerId == null || role == null || role == BaseRole.OWNER || this.isOwner(playerId)) {
            return false;
        }
        // put returns the previous role, so giving the same role again reports false, while a new
        // player or a new role reports true. A changed role keeps the player's place in join
        // order.
        return this.roles.put(playerId, role) != role;
    }

    /**
     * Takes a player other than the owner out of the base; false when they weren't in it.
     */
    public boolean removePlayer(UUID playerId) {
        // The owner is never removed here.
        return playerId != null && !this.isOwner(playerId) && this.roles.remove(playerId) != null;
    }

    public boolean hasPermission(UUID playerId, BasePermission permission) {
        // An outsider's role is null, and that null is what BasePermission.hasPermission gets.
        return BasePermission.hasPermission(this.getRole(playerId), permission);
    }

    public boolean canAccessContainers(UUID playerId) {
        return this.hasPermission(playerId, BasePermission.ACCESS_CONTAINERS);
    }

    /**
     * Players of the base may build anywhere in the build region.
     */
    public boolean canPlaceBlock(Entity entity, BlockPos pos) {
        // Any role counts, MEMBER included; only the build region is checked, not claims.
        return this.isMember(entity.m_142081_()) && this.getBuildRegion().m_71051_(pos);
    }

    /**
     * The last name stored for the player, or the player id as text when none is known.
     */
    public String getDisplayName(UUID playerId) {
        var name = this.displayNames.get(playerId);
        return name != null ? name : String.valueOf(playerId);
    }

    /**
     * True only when the stored name changed; blank names are ignored.
     */
    public boolean setDisplayName(UUID playerId, String name) {
        // Setting the same name again changes nothing and reports false.
        if (playerId == null || name == null || name.isBlank() || name.equals(this.displayNames.get(playerId))) {
            return false;
        }
        this.displayNames.put(playerId, name);
        return true;
    }

    /**
     * Hands the base to one of its admins; the old owner stays on as an admin.
     */
    public boolean transferOwnership(UUID oldOwnerId, UUID newOwnerId) {
        // Only a current admin can take over. The new owner leaves roles because the owner's role
        // comes from ownerId, and the old owner joins at the end of the join order as ADMIN.
        if (!this.isOwner(oldOwnerId) || !this.isAdmin(newOwnerId)) {
            return false;
        }
        this.roles.remove(newOwnerId);
        this.roles.put(oldOwnerId, BaseRole.ADMIN);
        this.ownerId = newOwnerId;
        return true;
    }

    /**
     * Blocks placed in the build region are handed to the base center, which tracks their hit
     * points. Only the server tracks them.
     */
    @Override
    public void onBlocksPlaced(LivingExtension<?, ?> performer, BlockPos... positions) {
        var region = this.getBuildRegion();
        // Positions outside the region are dropped, and the center is not called when none remain.
        var inRegion = Arrays.stream(positions).filter(region::m_71051_).toArray(BlockPos[]::new);
        if (inRegion.length > 0) {
            this.withBaseCenter(performer, center -> center.playerPlacedBlock(inRegion));
        }
    }

    @Override
    public void onBlocksRemoved(LivingExtension<?, ?> performer, BlockPos... positions) {
        // Removals go through unfiltered, so the center sees every removed position, inside the
        // region or not.
        this.withBaseCenter(performer, center -> center.playerRemovedBlock(positions));
    }

    private void withBaseCenter(LivingExtension<?, ?> performer,
            Consumer<BaseCenterBlockEntity> action) {
        var level = performer.level();
        if (level.m_5776_()) {
            return;
        }
        // This acts only when the block entity at the center is a base center carrying this base's
        // id; another base's center at that spot is left alone.
        level.m_141902_(this.blockPos, ModBlockEntities.baseCenterBlockEntity.get())
                .filter(center -> this.id.equals(center.getBaseId()))
                .ifPresent(action);
    }

    @Override
    public CompoundTag save() {
        var tag = new CompoundTag();
        tag.m_128362_("Id", this.id);
        tag.m_128362_("OwnerId", this.ownerId);
        tag.m_128385_("Pos", new int[] {this.blockPos.m_123341_(), this.blockPos.m_123342_(), this.blockPos.m_123343_()});
        tag.m_128405_("BuildRadius", this.buildRadius);
        var players = new ListTag();
        // The map's iteration order writes players in join order, and load puts them back in list
        // order.
        this.roles.forEach((playerId, role) -> {
            var playerTag = new CompoundTag();
            playerTag.m_128362_("Id", playerId);
            playerTag.m_128359_("Role", role.name());
            players.add(playerTag);
        });
        tag.m_128365_("Players", players);
        var names = new ListTag();
        this.displayNames.forEach((playerId, name) -> {
            var nameTag = new CompoundTag();
            nameTag.m_128362_("Id", playerId);
            nameTag.m_128359_("Name", name);
            names.add(nameTag);
        });
        tag.m_128365_("DisplayNames", names);
        return tag;
    }

    static BaseLandOwner load(CompoundTag tag) {
        var pos = tag.m_128465_("Pos");
        if (pos.length != 3 || !tag.m_128403_("Id") || !tag.m_128403_("OwnerId")) {
            throw new IllegalArgumentException("A base needs an id, an owner id and a position");
        }
        var base = new BaseLandOwner(tag.m_128342_("Id"), tag.m_128342_("OwnerId"),
                new BlockPos(pos[0], pos[1], pos[2]), tag.m_128451_("BuildRadius"));
        var players = tag.m_128437_("Players", Tag.f_178203_);
        for (int i = 0; i < players.size(); i++) {
            var playerTag = players.m_128728_(i);
            // valueOf throws on an unknown role name, and that fails the whole base load.
            var role = BaseRole.valueOf(playerTag.m_128461_("Role"));
            // The owner's role comes from the owner id alone.
            if (role != BaseRole.OWNER) {
                base.roles.put(playerTag.m_128342_("Id"), role);
            }
        }
        var names = tag.m_128437_("DisplayNames", Tag.f_178203_);
        for (int i = 0; i < names.size(); i++) {
            var nameTag = names.m_128728_(i);
            base.displayNames.put(nameTag.m_128342_("Id"), nameTag.m_128461_("Name"));
        }
        return base;
    }
}
