package cn.sharesdk.framework;

/**
 * Stand-in for the ShareSDK sharing service (not served by any Maven repository): only the members
 * the app calls. No sharing client exists here, so every share ends in the listener's onError.
 */
public class ShareSDK {

    /** The platform object for a name such as {@code Wechat.NAME}; never null. */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
