/*
 * Supplies the running server's RegistryAccess when a server exists, and falls back to the
 * interface's default implementation otherwise.
 */
package R;

import addons2.ClientModule;

import net.minecraft.core.RegistryAccess;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ServerRegistryAccess implements ClientModule {

  @Override
  public RegistryAccess getRegistryAccess() {
    if (ServerLifecycleHooks.getCurrentServer() != null) {
      return ServerLifecycleHooks.getCurrentServer().m_206579_();
    }

    return ClientModule.super.getRegistryAccess();
  }
}
