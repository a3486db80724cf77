package pelvarix;

/**
 * The {@link Enum} of services available to mobile advertisement.
 *
 */
public enum MraidFeature {
    /**
     * Indicates the SMS (Short Message Service) function is available.
     */
    SMS("sms"),
    /**
     * Indicates the Telephone function is available.
     */
    TEL("tel"),
    /**
     * Indicates the Calendar function is available.
     */
    CALENDAR("calendar"),
    /**
     * Indicates the Store Picture function is available.
     */
    STORE_PICTURE("storePicture"),
    /**
     * Indicates the video can be played inline.
     */
    INLINE_VIDEO("inLineVideo"),
    /**
     * Indicates the VPAID is supported.
     */
    VPAID("vpaid"),
    /**
     * Indicates the location service is available.
     */
    LOCATION("location");

    public String value;

    private MraidFeature(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match on the wire value. "storePicture" gives STORE_PICTURE, while
     * "storepicture", null or empty give null.
     */
    public static MraidFeature fromValue(String value) {
        if (value != null && !value.isEmpty()) {
            for (MraidFeature feature : MraidFeature.values()) {
                if (feature.value.equals(value)) return feature;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
