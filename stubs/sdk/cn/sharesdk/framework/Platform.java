package cn.sharesdk.framework;

/**
 * Stand-in for a ShareSDK platform (see ShareSDK): a share cannot reach any client here, so it
 * reports an error to the listener.
 */
public class Platform {

    public static final int SHARE_IMAGE = 2;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE,
                    new IllegalStateException("no " + name + " client to share " + params.imagePath));
        }
    }

    /** What a share carries (stand-in, see ShareSDK). */
    public static class ShareParams {
        int shareType;
        String imagePath;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
