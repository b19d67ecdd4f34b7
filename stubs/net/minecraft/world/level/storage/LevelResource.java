// Stand-in for Minecraft's LevelResource: a well-known path inside a world save.
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource f_78176_ = new LevelResource("playerdata");
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
