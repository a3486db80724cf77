package com.evrerio.pojo;

import java.io.Serializable;

/**
 * A splash ad kept for the next launch: its creative (URL and cached file), its tracking URLs and
 * how long it shows.
 */
public class SplashAdData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String creativeUrl;
    public String cachedPath;
    public String clickUrl;
    public String impressionUrl;
    public String videoUrl;
    public int seconds;
}
