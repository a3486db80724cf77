/*
 * Groups a callback interface with two plain data holders for a native ad. NativeAdData is filled
 * through setters. Each image setter builds a new Image from width, height and URL and replaces
 * any earlier one. A rating is stored as a value plus its scale, so 4.5 on a 5-point scale is kept
 * as 4.5 and 5.0, and nothing checks the two against each other.
 */
package com.evrerio.ads;

/**
 * A native ad's data and the listener that receives it.
 */
public class VponNativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAdData data);
    }

    public static class Image {
        public int width;
        public int height;
        public String url;

        public Image(int width, int height, String url) {
            this.width = width;
            this.height = height;
            this.url = url;
        }
    }

    public static class NativeAdData {
        public String title;
        public String body;
        public String callToAction;
        public String socialContent;
        public String coverUrl;
        public Image icon;
        public Image coverImage;
        public double ratingValue;
        public double ratingScale;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setCallToAction(String callToAction) {
            this.callToAction = callToAction;
        }

        public void setSocialContent(String socialContent) {
            this.socialContent = socialContent;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setIcon(int width, int height, String url) {
            this.icon = new Image(width, height, url);
        }

        public void setCoverImage(int width, int height, String url) {
            this.coverImage = new Image(width, height, url);
        }

        /**
         * Value and scale are set together, so this method never updates one without the other.
         */
        public void setRating(double value, double scale) {
            this.ratingValue = value;
            this.ratingScale = scale;
        }
    }
}
