/*
 * Binder interface (IInterface) that exposes a native ad across a process boundary. It provides
 * text assets, images, icon, star rating, price, store, aspect ratio, video timing, the video
 * controller, AdChoices info and extras. It also provides actions to record an impression, handle
 * a click, and track or untrack views. Every method may throw RemoteException, so callers must
 * handle failure on the remote side. Views and other platform objects are passed in and out as
 * WrappedObject rather than as raw Android types.
 */
package ads.component;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

import dynamic.WrappedObject;

public interface AdNativeInterface extends IInterface
{
    float getAspectRatio() throws RemoteException;
    
    WrappedObject getAdChoicesContent() throws RemoteException;
    
    void handleClick(final WrappedObject p0) throws RemoteException;
    
    String getHeadline() throws RemoteException;
    
    NativeAdChoices getAdChoicesInfo() throws RemoteException;
    
    String getBody() throws RemoteException;
    
    List getImages() throws RemoteException;
    
    double getStarRating() throws RemoteException;
    
    float getDuration() throws RemoteException;
    
    NativeAdImage getIcon() throws RemoteException;
    
    Bundle getExtras() throws RemoteException;
    
    VideoControllerBinder getVideoController() throws RemoteException;
    
    String getCallToAction() throws RemoteException;
    
    String getAdvertiser() throws RemoteException;
    
    String getStore() throws RemoteException;
    
    boolean getOverrideClickHandling() throws RemoteException;
    
    boolean getOverrideImpressionRecording() throws RemoteException;
    
    WrappedObject getMediaView() throws RemoteException;
    
    float getCurrentTime() throws RemoteException;
    
    WrappedObject getOriginalAd() throws RemoteException;
    
    void recordImpression() throws RemoteException;
    
    String getPrice() throws RemoteException;
    
    void untrackView(final WrappedObject p0) throws RemoteException;
    
    void trackViews(final WrappedObject p0, final WrappedObject p1, final WrappedObject p2) throws RemoteException;
}
