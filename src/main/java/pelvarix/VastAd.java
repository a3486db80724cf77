/*
 * Holds the data of one VAST ad: lists of impression, tracking, error and click URLs, tracking
 * events, creatives and verifications, plus title, description, ad system and ad id. The
 * constructor starts every list empty, so the add methods and the read helpers work without null
 * checks. resolveErrorUrls turns the stored error URL templates into concrete URLs for a VastError
 * code, and getTrackingEvents filters events by name. The inner classes keep a creative's media
 * URL and a tracking event's name, offset and URL.
 */
package pelvarix;

import java.util.ArrayList;
import java.util.List;

public class VastAd {
    public String        adSystem;
    public String        adId;
    public List<String>  impressions;
    public List<String>  trackingUrls;
    public List<String>  errorUrls;
    public List<String>  clickTrackers;
    public List<TrackingEvent> trackingEvents;
    public String title;
    public String description;
    public List<Creative> creatives;
    public List<Verification> verifications;

    public VastAd() {
        adSystem     = null;
        adId         = null;
        impressions  = new ArrayList<>();
        trackingUrls = new ArrayList<>();
        errorUrls    = new ArrayList<>();
        clickTrackers= new ArrayList<>();
        trackingEvents = new ArrayList<>();
        title        = null;
        description  = null;
        creatives    = new ArrayList<>();
        new ArrayList<>();
        verifications = new ArrayList<>();
    }


    public String getTitle() {
        return title;
    }

    /**
     * Returns a new list. String.replace substitutes every [ERRORCODE] in each template, so with
     * MEDIA_FILE_NOT_FOUND the template e?c=[ERRORCODE] becomes e?c=401. With no stored templates
     * verror is never read, so even a null verror gives an empty list.
     */
    public List<String> resolveErrorUrls(VastError verror) {
        ArrayList<String> errorUrls = new ArrayList<>();
        for (String errorUrl : this.errorUrls) {
            errorUrls.add(errorUrl.replace("[ERRORCODE]",
                    verror.getCode()));
        }
        return errorUrls;
    }

    // VAST error codes; the code replaces [ERRORCODE] in error URLs.
    public enum VastError {
        XML_PARSE_ERROR("100"),
        SCHEMA_VALIDATION_ERROR("101"),
        VERSION_NOT_SUPPORTED("102"),

        TRAFFICKING_ERROR("200"),
        DIFFERENT_LINEARITY_ERROR("201"),
        DURATION_NOT_MATCH("202"),
        SIZE_NOT_MATCH("203"),

        GENERAL_WRAPPER_ERROR("300"),
        WRAPPER_TIMEOUT("301"),
        WRAPPER_LIMIT_REACHED("302"),
        NO_AD_RESPONSE_AFTER_WRAPPERS("303"),

        GENERAL_LINEAR_ERROR("400"),
        MEDIA_FILE_NOT_FOUND("401"),
        MEDIA_FILE_TIMEOUT("402"),
        MEDIA_FILE_SPEC_NOT_SUPPORTED("403"),
        MEDIA_FILE_NOT_SUPPORTED_RUNTIME("405"),

        GENERAL_NON_LINEAR_ADS_ERROR("500"),
        CREATIVE_DIMENSION_NOT_ALIGN("501"),
        UNABLE_FETCH_NON_LINEAR_ADs("502"),
        CANNOT_FIND_SUPPORTED_NON_LINEAR_RESOURCE("503"),

        GENERAL_COMPANION_ERROR("600"),
        UNABLE_DISPLAY_COMPANION_CUZ_CREATIVE_NOT_FIT("601"),
        UNABLE_DISPLAY_REQUIRED_COMPANION("602"),
        UNABLE_FETCH_COMPANION("603"),
        CANNOT_FIND_SUPPORTED_COMPANION("604"),

        UNDEFINED_ERROR("900"),

        GENERAL_VPAID_ERROR("901");

        public String code;
        VastError(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

    }

    @Deprecated
    public List<String> getErrorUrls() {
        return errorUrls;
    }

    public List<String> getTrackingUrls() {
        return trackingUrls;
    }

    public Creative getCreative() {
        // Only the first creative is used; an empty list gives null.
        if (creatives!= null && creatives.size() > 0) {
            return creatives.get(0);
        }
        else {
            return null;
        }
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Returns the first verification, or null when there is none. This relies on verifications being
     * non-null.
     */
    public Verification getVerification() {
        if (verifications.size() >= 1) {
            return verifications.get(0);
        }
        else {
            return null;
        }
    }

    public List<TrackingEvent> getTrackingEvents(String event) {
        List<TrackingEvent> trackingEvents = new ArrayList<>();
        for (TrackingEvent trackingEvent : this.trackingEvents) {
            // Uses an exact, case-sensitive match, and each stored event name must be non-null or
            // equals throws. For stored events start, firstQuartile, start, asking for start
            // returns both start entries in insertion order.
            if (TrackingEvent.getEvent(trackingEvent).equals(event)) {
                trackingEvents.add(trackingEvent);
            }
        }
        return trackingEvents;
    }

    public List<Creative> getCreatives() {
        return creatives;
    }

    public List<Verification> getVerifications() {
        return verifications;
    }

    public void addVerification(Verification verification) {
        // Null is dropped, so this method never adds a null entry for getVerification to return.
        if (verification != null) {
            verifications.add(verification);
        }
    }

    public int getImpressionCount() {
        return impressions.size();
    }

    public boolean hasImpression(String url) {
        // Matches by String.equals. addImpression does not reject duplicates, so
        // getImpressionCount counts them.
        return impressions.contains(url);
    }

    public void addImpression(String url) {
        impressions.add(url);
    }

    public List<TrackingEvent> getAllTrackingEvents() {
        return trackingEvents;
    }

    public List<String> getClickTrackers() {
        return clickTrackers;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdSystem() {
        return adSystem;
    }

    public void setAdSystem(String adSystem) {
        this.adSystem = adSystem;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void addErrorUrl(String errorUrl) {
        errorUrls.add(errorUrl);
    }

    public void addTrackingUrl(String trackingUrl) {
        trackingUrls.add(trackingUrl);
    }

    public void addClickTracker(String clickTracker) {
        clickTrackers.add(clickTracker);
    }

    public TrackingEvent addTrackingEvent(String event, String offset, String url) {
        // The new event is appended to the list that getTrackingEvents and getAllTrackingEvents
        // read, and it is also returned to the caller.
        TrackingEvent trackingEvent = new TrackingEvent(event, offset, url);
        this.trackingEvents.add(trackingEvent);
        return trackingEvent;
    }

    public Creative addCreative(String width, String height, String type,
                                String mediaUrl, String identifier) {
        // Only mediaUrl survives: width, height, type and identifier are passed to Creative but
        // not stored there.
        Creative creative = new Creative(width, height, type, mediaUrl, identifier);
        creatives.add(creative);
        return creative;
    }

    public class Creative {
        public String mediaUrl;

        public Creative(String width, String height, String type,
                        String mediaUrl, String identifier) {
            this.mediaUrl = mediaUrl;
        }
        public String getMediaUrl() {
            return mediaUrl;
        }
    }

    public class TrackingEvent {
        public String event;
        public String url;
        public String offset;

        public TrackingEvent(String event, String offset, String url) {
            this.event = event;
            this.offset = offset;
            this.url = url;
        }

        /**
         * Static accessor that getTrackingEvents uses to read the event name.
         */
        static public String getEvent(TrackingEvent trackingEvent) {
            return trackingEvent.event;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            // A null or empty offset or url is left out, so event start with a null offset and url
            // u prints event:start|url:u.
            return ("event:" + event +
                    (offset == null || offset.isEmpty() ? "" : "|offset:" + offset) +
                    (url == null || url.isEmpty() ? "" : "|url:" + url));
        }
    }

    /**
     * No-op: the lists and fields keep their contents.
     */
    public void reset() {
        // do nothing.
    }

    /**
     * No-op; this overload takes a String and adds nothing to verifications, unlike
     * addVerification(Verification).
     */
    public void addVerification(String isOmidSupport) {
        // do nothing.
    }
}
