/*
 * Shows an HTML page passed in an intent extra in a WebView, resolving its relative links against
 * an HTTPS path on the server named in another extra. A static helper deletes old files under the
 * app's cache folder by walking it recursively.
 */
package com.alvonor.habingoAD;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

// The home screen: the page and.php answered, shown with the checked server as its base.
public class startingActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String homepage = getIntent().getStringExtra("homepage");
        String serverIp = getIntent().getStringExtra("serverip");
        WebView webView = new WebView(this);
        webView.loadDataWithBaseURL("https://" + serverIp + "/habingo/", homepage, "text/html", "UTF-8", null);
        setContentView(webView);
    }

    // Deletes the files under the cache folder (WebView's included) modified more than days ago;
    // 0 deletes them all.
    public static void pruneCache(Context context, int days) {
        // days is widened to long before it is multiplied by DAY_IN_MILLIS, so 30 gives a cutoff
        // of now minus 2,592,000,000 ms without int overflow.
        prune(context.getCacheDir(), System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS);
    }

    private static void prune(File dir, long before) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir cannot be listed as a directory, which also ends the
        // recursion.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                prune(file, before);
                // The directory is removed after its contents are pruned, and File.delete only
                // succeeds on an empty directory, so folders that still hold newer files stay.
                file.delete();
            } else if (file.lastModified() <= before) {
                file.delete();
            }
        }
    }
}
