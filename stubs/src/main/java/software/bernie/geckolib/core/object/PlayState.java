// Stand-in for GeckoLib's PlayState (software.bernie.geckolib.core.object.PlayState).
package software.bernie.geckolib.core.object;

public enum PlayState { CONTINUE, STOP }
