/*
 * Checks that a respawn replaces the player object and that the vault capability's contents carry
 * over. Five water pumps go into slot 3 of the original player's vault; the player is then killed
 * and respawned. Slot 3 of the new player's vault must hold the same item with the same count.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import addons.core.StorageInventory;
import capability.BackendCapabilities;
import host.Host;
import item.ModItems2;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;

// P3: on respawn the game clones the player; the vault capability carries over to the new player.
class P3CloneKeepsVaultTest {
    private final Host host = TestHost.get();

    @Test
    void theRespawnedPlayerKeepsTheVault() {
        ServerPlayer original = host.join("P3");
        try {
            vault(original).getItems().setStackInSlot(3, new ItemStack(ModItems2.waterPump.get(), 5));
            // It dies and clicks Respawn.
            original.m_6469_(DamageSource.f_19318_, 1000.0F);
            ServerPlayer respawned = host.respawn("P3");
            // If respawn returned the same object, the copy check below would read the original
            // vault and pass without proving anything.
            assertNotSame(original, respawned);

            ItemStack copied = vault(respawned).getItems().getStackInSlot(3);
            assertSame(ModItems2.waterPump.get(), copied.m_41720_());
            assertEquals(5, copied.m_41613_());
        } finally {
            host.leave("P3");
        }
    }

    private static StorageInventory vault(ServerPlayer player) {
        // Throws IllegalStateException when the player lacks the capability, so a missing vault
        // fails right here instead of giving a null.
        return player.getCapability(BackendCapabilities.backendCapability).orElseThrow(IllegalStateException::new);
    }
}
