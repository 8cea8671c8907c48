// Stand-in for GeckoLib's Color (software.bernie.geckolib.core.object.Color): a packed ARGB colour.
package software.bernie.geckolib.core.object;

/**
 * Lacks GeckoLib's channel getters such as getAlpha.
 */
public record Color(int argbInt) {
    public static final Color WHITE = new Color(0xFFFFFFFF);

    public static Color ofRGBA(float r, float g, float b, float a) {
        return ofRGBA((int) (r * 255 + 0.5F), (int) (g * 255 + 0.5F), (int) (b * 255 + 0.5F), (int) (a * 255 + 0.5F));
    }

    public static Color ofRGBA(int r, int g, int b, int a) {
        return new Color((a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255));
    }
}
