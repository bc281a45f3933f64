// Stand-in for the JourneyMap API: journeymap.api.v2.client.fullscreen.IFullscreen, with only the members the mod calls.
package journeymap.api.v2.client.fullscreen;

public interface IFullscreen {
    void centerOn(double x, double z);
}
