package com.pelvarix.widget;

import com.evrerio.ads.VponAdActivity;

/**
 * The full-screen ad activity under its second name.
 */
public class PelvarixActivity extends VponAdActivity {
}
