/*
 * Builds an ads component by hand and prints, for each listener set in its primary bundle, the
 * simple class names of the listeners it holds. The order matters: the host callbacks and executor
 * are made first, then the root and parent components, then the component itself. The two identity
 * checks show which objects the bundles hand back as they are, not as new instances.
 */
package examples;

import ads.component.AdsComponent;
import ads.component.AdsModule;
import ads.component.AppConfig;
import ads.component.HostCallbacks;
import ads.component.ListenerSet;
import ads.component.ParentComponent;
import ads.component.PrimaryBundle;
import ads.component.RootComponent;

import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Builds an ads component from a small config and prints what it hands out. */
@RunWith(RobolectricTestRunner.class)
public class AdsComponentExample {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // An executor that runs each task on the calling thread, so any work the components post
        // finishes inside the call that posts it.
        Executor executor = Runnable::run;
        HostCallbacks host = new HostCallbacks(new FrameLayout(app), executor);
        ParentComponent parent = new ParentComponent(new RootComponent(executor, new Bundle()), app, host);
        AdsComponent component =
                new AdsComponent(parent, new AppConfig("{\"network\":true}", executor), host, new AdsModule());
        PrimaryBundle bundle = component.createPrimaryBundle();
        print("adData", bundle.adData);
        print("media", bundle.media);
        print("inApp", bundle.inApp);
        print("adLoader", bundle.adLoader);
        print("videoLifecycle", bundle.videoLifecycle);
        print("gps", bundle.gps);
        print("rating", bundle.rating);
        // Compares references with ==, so true only when the bundle's delegate is the very host
        // object passed in.
        System.out.println("adDelegate is the host: " + (bundle.adDelegate == host));
        // Also ==: true only when the secondary bundle hands back the same adData object as the
        // primary one.
        System.out.println("second bundle shares adData: " + (component.createSecondaryBundle().adData == bundle.adData));
        print("signals", component.getSignals());
        print("settings", component.getSettings());
    }

    /**
     * Accepts any ListenerSet and prints the runtime class of each listener, whatever its declared
     * type.
     */
    private static void print(String name, ListenerSet<?> set) {
        System.out.println(name + ": " + set.listeners.stream()
                .map(h -> h.listener.getClass().getSimpleName()).collect(Collectors.toList()));
    }
}
