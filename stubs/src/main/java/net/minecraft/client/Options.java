// Stand-in for Minecraft's Options (net.minecraft.client.Options): the keys and settings this add-on reads.
package net.minecraft.client;

public class Options {
    /** hideGui */
    public boolean f_92062_;
    /** keyJump */
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    /** keyShift */
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
    /** keyUse */
    public final KeyMapping f_92095_ = new KeyMapping("key.use", com.mojang.blaze3d.platform.InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /** getCameraType() */
    public CameraType m_92176_() { return cameraType; }

    /** setCameraType(type) */
    public void m_92157_(CameraType type) { this.cameraType = type; }
}
