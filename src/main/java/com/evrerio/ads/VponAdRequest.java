/*
 * Holds only two nested enums; the class itself has no fields or methods.
 */
package com.evrerio.ads;

/**
 * The ad request's public types: the user's gender and the error codes a failed load reports.
 */
public final class VponAdRequest {

    public enum Gender {
        UNSPECIFIED, MALE, FEMALE
    }

    public enum VponErrorCode {
        NO_FILL, INVALID_REQUEST, INTERNAL_ERROR, NETWORK_ERROR
    }
}
