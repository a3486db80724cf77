/*
 * The fixed serialVersionUID keeps stored instances readable after recompiling, as long as the
 * fields stay compatible.
 */
package com.evrerio.pojo;

import java.io.Serializable;

/**
 * A splash ad kept for the next launch: the URL its creative is fetched from and cached under.
 */
public class SplashAdData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String creativeUrl;
}
