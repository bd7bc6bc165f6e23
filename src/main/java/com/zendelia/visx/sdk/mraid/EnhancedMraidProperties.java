/*
 * Adds to MraidProperties the extra values an ad can set: the ad position and the close-button
 * position, both as enums whose toString gives their string value, plus the texts of the exit
 * alert.
 */
package com.zendelia.visx.sdk.mraid;

public final class EnhancedMraidProperties extends MraidProperties {

    /**
     * toString returns the lowercase value, so string concatenation emits "top" or "bottom".
     */
    public enum AdPosition {

        TOP("top"), BOTTOM("bottom");

        public final String value;

        AdPosition(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }


    public enum CloseButtonPosition {

        TOP_LEFT("top-left"),
        TOP_RIGHT("top-right"),
        BOTTOM_LEFT("bottom-left"),
        BOTTOM_RIGHT("bottom-right"),
        CENTER("center"),
        TOP_CENTER("top-center"),
        BOTTOM_CENTER("bottom-center");

        public final String value;

        CloseButtonPosition(String value) {
            this.value = value;
        }

        /**
         * Matches exactly and is case-sensitive. Null, unknown or differently cased input such as
         * "Top-Left" falls back to TOP_RIGHT.
         */
        public static CloseButtonPosition fromString(String value) {
            if (value == null) {
                return TOP_RIGHT;
            } else if (value.equals("top-left")) {
                return TOP_LEFT;
            } else if (value.equals("top-right")) {
                return TOP_RIGHT;
            } else if (value.equals("bottom-left")) {
                return BOTTOM_LEFT;
            } else if (value.equals("bottom-right")) {
                return BOTTOM_RIGHT;
            } else if (value.equals("center")) {
                return CENTER;
            } else if (value.equals("top-center")) {
                return TOP_CENTER;
            } else if (value.equals("bottom-center")) {
                return BOTTOM_CENTER;
            } else {
                return TOP_RIGHT;
            }
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Holds the title, message and button labels that BrowserHandler puts into its dialog. A null
     * AlertData there means no dialog is shown.
     */
    public static class AlertData {

        public final String title;
        public final String message;
        public final String positiveLabel;
        public final String negativeLabel;

        public AlertData(String title, String message, String positiveLabel, String negativeLabel) {
            this.title = title;
            this.message = message;
            this.positiveLabel = positiveLabel;
            this.negativeLabel = negativeLabel;
        }
    }

}
