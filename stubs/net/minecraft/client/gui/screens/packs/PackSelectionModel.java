// Stand-in for Minecraft's PackSelectionModel: the selected resource packs of the pack screen.
package net.minecraft.client.gui.screens.packs;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.repository.Pack;

public class PackSelectionModel {
    final List<Pack> f_99903_ = new ArrayList<>();

    public interface Entry {
    }
}
