/*
 * Declares storage that keeps one SplashAdData, addressed by a key set through setKey.
 */
package pelvarix;

import com.evrerio.pojo.SplashAdData;

/**
 * Keeps one splash ad for the next launch.
 */
public interface SplashAdCache {
    void save(SplashAdData splashAdData);

    SplashAdData load();

    boolean exists();

    boolean delete();

    void setKey(String key);
}
