/*
 * Customizes the ad WebView's browser callbacks. Console messages below error level are swallowed,
 * while errors go on to WebView's default handling. Every other hook passes straight to the
 * WebChromeClient base behaviour: geolocation prompts, full-screen custom views, and JavaScript
 * alert and confirm dialogs. No fields are kept, so nothing links one callback to another.
 */
package pelvarix;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AdWebChromeClient extends WebChromeClient {

    /**
     * Consumes all console messages except errors.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning false leaves error messages to WebView's default handling, so they still reach
        // the log. Every other level returns true, which tells WebView the message was handled and
        // so silences it.
        if (ConsoleMessage.MessageLevel.ERROR == consoleMessage.messageLevel()) {
            return false;
        }
        return true;
    }

    /**
     * Notify the host application that web content from the specified origin is attempting to use the Geolocation API, but no permission state is currently set for that origin.
     * The host application should invoke the specified callback with the desired permission state.
     * See {@link GeolocationPermissions} for details.
     *
     * @param origin The origin of the web content
     * @param callback The callback set to the web page
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        // No permission state is chosen here; what happens to the callback is left to the base
        // class.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    /**
     * Notify the host application that the current page has entered full screen mode. The host application must show the
     * custom View which contains the web content — for example a video — in the screen. The provided callback must be
     * used when the custom View is hidden again, so that the WebKit instance will be notified that it has left full screen mode.
     *
     * @param view A View object that represents the View container to be shown as Fullscreen
     * @param callback A callback that the client needs to invoke when the custom view is dismissed.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The view and its callback are handed on without being stored. Nothing in this class can
        // later hide that view or invoke that callback, and onHideCustomView likewise only defers
        // to the base class.
        super.onShowCustomView(view, callback);
    }

    /**
     * Notify the host application that the current page has exited full screen mode.
     * The host application must hide the custom View, ie. the View passed to {@link AdWebChromeClient#onShowCustomView}.
     * The host application should also invoke the original callback which was passed to {@link AdWebChromeClient#onShowCustomView} when the custom view was shown.
     */
    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
    }

    /**
     * Notify the host application to hide the GeoLocation permissions prompt set via {@link AdWebChromeClient#onGeolocationPermissionsShowPrompt}.
     */
    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    /**
     * Called when the page invokes JavaScript's alert.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    /**
     * As with onJsAlert, the confirm dialog and its JsResult are left to the base class. The
     * returned flag tells WebView whether the client handled the dialog.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

}
