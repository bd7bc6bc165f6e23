package com.zendelia.visx.sdk.mraid;

/**
 * The MRAID state and property sets the creative sets through the JS bridge.
 */
public class MraidProperties {

    /** MRAID view state; toString gives the name the creative reads ("default", ...). */
    public enum State {
        LOADING, DEFAULT, EXPANDED, RESIZED, HIDDEN;

        @Override
        public String toString() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    /** mraid.setResizeProperties: size and offset in dp, where the close button goes. */
    public static class ResizeProperties {
        public final int width;
        public final int height;
        public final EnhancedMraidProperties.CloseButtonPosition customClosePosition;
        public final int offsetX;
        public final int offsetY;
        public final boolean allowOffscreen;

        public ResizeProperties(int width, int height, EnhancedMraidProperties.CloseButtonPosition customClosePosition,
                                int offsetX, int offsetY, boolean allowOffscreen) {
            this.width = width;
            this.height = height;
            this.customClosePosition = customClosePosition;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.allowOffscreen = allowOffscreen;
        }
    }

    /** mraid.setExpandProperties: expanded size in dp and whether the ad draws its own close. */
    public static class ExpandProperties {
        public final int width;
        public final int height;
        public final boolean useCustomClose;

        public ExpandProperties(int width, int height, boolean useCustomClose) {
            this.width = width;
            this.height = height;
            this.useCustomClose = useCustomClose;
        }
    }

    /** The creative's booleans come as strings: only "true" (any case) is true. */
    public static boolean parseBoolean(String value) {
        return Boolean.parseBoolean(value);
    }
}
