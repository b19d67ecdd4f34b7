// Stand-in for Minecraft's Options: client settings and the standard key bindings.
package net.minecraft.client;

public class Options {
    public double f_92068_ = 70.0D;
    public float f_92070_ = 1.0F;
    public boolean f_92125_;
    public final KeyMapping f_92090_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    public final KeyMapping f_92093_ = new KeyMapping("key.swapOffhand", 70, "key.categories.inventory");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", -1, "key.categories.gameplay");
    public final KeyMapping f_92103_ = new KeyMapping("key.togglePerspective", 294, "key.categories.misc");
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private int renderDistance = 12;

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public int m_193772_() {
        // Always 12 here.
        return renderDistance;
    }

    /**
     * Empty here, while Minecraft writes the options to disk.
     */
    public void m_92169_() {
    }
}
