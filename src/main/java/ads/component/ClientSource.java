package ads.component;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import java.util.concurrent.Executor;

/**
 * The ad client of one component; listens to interstitial, overlay, reward and tracking events.
 */
public final class ClientSource
        implements InterstitialAdEvent, OverlayEvent, RewardEvent, TrackingEvent {
    public final Context context;
    public final Executor executor;
    public final Bundle options;
    public final TaskRunner taskRunner;
    public final AdConfiguration config;
    public final Resources resources;
    public final View view;
    public final Bundle rootOptions;
    public final Bundle extras;

    public ClientSource(
            Context context,
            Executor executor,
            Bundle options,
            TaskRunner taskRunner,
            AdConfiguration config,
            Resources resources,
            View view,
            Bundle rootOptions,
            Bundle extras) {
        this.context = context;
        this.executor = executor;
        this.options = options;
        this.taskRunner = taskRunner;
        this.config = config;
        this.resources = resources;
        this.view = view;
        this.rootOptions = rootOptions;
        this.extras = extras;
    }
}
