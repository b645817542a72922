package ads.gromore;

/**
 * Global singleton that exposes the GroMore (穿山甲 Mobile Ads) bridge.
 */
public abstract class GroMoreBridgeHolder {
    /**
     * There is one bridge per process, so its flags and pending callback are shared by all
     * callers.
     */
    public static final GroMoreAdsBridge bridge = new GroMoreAdsBridge();
}
