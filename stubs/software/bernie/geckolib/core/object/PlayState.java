// Stand-in for GeckoLib: software.bernie.geckolib.core.object.PlayState, with only the members the mod calls.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE,
    STOP
}
