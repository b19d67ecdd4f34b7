// Stand-in for CraftingDead's PlayerExtension: the living extension of a player, looked up per player.
package com.craftingdead.core.world.entity.extension;

import java.util.NoSuchElementException;
import java.util.Optional;
import net.minecraft.world.entity.player.Player;

public class PlayerExtension<E extends Player> extends LivingExtension<E, PlayerHandler> {

    private boolean handcuffed;
    private boolean combatModeEnabled;

    protected PlayerExtension(E entity) {
        super(entity);
    }

    public static <E extends Player> PlayerExtension<E> create(E player) {
        return attach(new PlayerExtension<>(player));
    }

    // Every player has an extension: it is attached on the first lookup.
    @SuppressWarnings("unchecked")
    public static <E extends Player> PlayerExtension<E> get(E player) {
        if (player == null) {
            return null;
        }
        synchronized (EXTENSIONS) {
            return EXTENSIONS.get(player) instanceof PlayerExtension<?> extension
                    ? (PlayerExtension<E>) extension
                    : create(player);
        }
    }

    public static <E extends Player> Optional<PlayerExtension<E>> getOptional(E player) {
        return Optional.ofNullable(get(player));
    }

    public static <E extends Player> PlayerExtension<E> getOrThrow(E player) {
        return getOptional(player).orElseThrow(
                () -> new NoSuchElementException("Player has no extension"));
    }

    public boolean isHandcuffed() {
        return this.handcuffed;
    }

    public void setHandcuffed(boolean handcuffed) {
        this.handcuffed = handcuffed;
    }

    public boolean isCombatModeEnabled() {
        return this.combatModeEnabled;
    }
}
