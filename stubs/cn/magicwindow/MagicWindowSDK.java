// Stand-in for the MagicWindow deep-link SDK (cn.magicwindow, not served): keeps the settings it
// was started with; links are routed by MLinkAPIFactory's API on this device alone.
package cn.magicwindow;

public class MagicWindowSDK {

    private static MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
    }
}
