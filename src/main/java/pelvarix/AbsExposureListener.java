package pelvarix;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Tracks how much of the ad view is on screen, using scroll and global-layout callbacks. onExposed
 * fires once, at the first non-zero visibility, and onAdSizeChanged runs on every check that
 * passes the unchanged-layout filter.
 */
public abstract class AbsExposureListener implements AdSizeListener, ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {
    public View view;

    public Rect viewRect = new Rect();
    public Rect lastRect = null;
    public boolean exposed = false;

    public double exposurePercent = 0;

    /**
     * Constructor
     *
     * @param view The ad view
     */
    public AbsExposureListener(View view) {
        this.view = view;
    }

    public double getExposure() {
        return exposurePercent;
    }

    /**
     * To calculate exposure percentage of visible
     *
     * @param rect region covered by another view
     * @return percentage of the visible area that is not covered by rect
     */
    public final double calcExposurePercent(Rect rect) {
        // A 300×250 view with a 300×50 overlap gives (75000 - 15000) / 75000 × 100 = 80. A
        // zero-area view gives NaN.
        double areaAll = (double) viewRect.width() * viewRect.height();
        double areaVisible = (double) rect.width() * rect.height();
        return (areaAll - areaVisible) / areaAll * 100;
    }

    /**
     * Get the index in the parent of the view, -99 if view is not in the parent
     *
     * @param view the view
     * @return the index in the parent of the view, -99 if view is not in the parent
     */
    public final int indexInParent(View view) {
        // Returns getChildCount when the view is not found among the children. -99 is returned
        // only when the parent is not a ViewGroup.
        int index = -99;

        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            int sum = parent.getChildCount();
            int i;
            for (i = 0; i < sum && parent.getChildAt(i) != view; i++)
                ;

            index = i;
        }
        return index;
    }

    /**
     * To calculate exposure rate value
     */
    public final void checkExposure(boolean isScrollChanged) {
        // rect is the viewRect field itself, so getExposurePercent fills that field with the
        // view's global visible rect.
        Rect rect = viewRect;
        double exposurePercentTest = getExposurePercent(rect);
        VponLog.verbose("AbsExposureListener", "exposurePercent : " + exposurePercentTest);
        // A layout pass that leaves the visible rect unchanged is ignored. Scroll events are
        // always processed.
        if (!isScrollChanged && lastRect != null && lastRect.equals(rect)) {
            // the layout is changed but without any moving
            return;
        }

        double percent = exposurePercentTest;
        if (percent != 0) {
            // need to consider his parent chain
            Rect viewRectTest = new Rect();
            // When a later sibling of the view or of an ancestor overlaps it, percent becomes the
            // share of the whole view that is visible and not covered. Otherwise the plain visible
            // ratio is kept.
            if (isViewVisible(view, viewRectTest)) {

                percent = calcExposurePercent(viewRectTest) * percent / 100;
            }

            // Only the first exposure sets exposurePercent and calls onExposed.
            if (!exposed) {
                if (lastRect == null) {
                    lastRect = new Rect(rect);
                } else {
                    lastRect.set(rect);
                }
                exposurePercent = percent;
                onExposed();
                exposed = true;
            }
        }
        onAdSizeChanged(percent, rect);

        // After a scroll event, lastRect is updated only by the first exposure.
        if (!isScrollChanged) {
            if (lastRect == null) {
                lastRect = new Rect(rect);
            } else {
                lastRect.set(rect);
            }
        }
    }

    /**
     * Checks whether a visible view drawn after the given view or one of its ancestors overlaps it
     *
     * @param v    view
     * @param rect overlapping region in the global coordinates after computation
     * @return true : an overlapping visible view was found.
     */
    public final boolean isViewVisible(View v, Rect rect) {
        // At each level, only siblings after the current view (drawn above it) are checked,
        // walking up to the root. The walk stops at the first visible overlap, and rect then holds
        // that intersection.
        Rect viewRect = new Rect();

        v.getGlobalVisibleRect(viewRect);

        Rect siblingRect = new Rect();

        boolean cross = false;

        while (!isRootView(v)) {
            int index = indexInParent(v);
            if (index < 0) {
                break;
            }

            if (!(v.getParent() instanceof ViewGroup)) {
                break;
            }
            ViewGroup p = (ViewGroup) v.getParent();
            v = p;

            for (int i = index + 1; i < p.getChildCount(); i++) {
                View sibling = p.getChildAt(i);
                sibling.getGlobalVisibleRect(siblingRect);

                if (rect.setIntersect(viewRect, siblingRect)) {
                    if (sibling.getVisibility() == View.VISIBLE) {
                        cross = true;
                        break;
                    }
                }
            }
            if (cross) {
                break;
            }
        }

        return cross;
    }

    /**
     * To get the percentage of visible
     *
     * @param rect receives the visible region of the view
     * @return visible ratio % (visible area / view total area)
     */
    public final double getExposurePercent(Rect rect) {
        int widthAdView = view.getWidth();
        int heightAdView = view.getHeight();
        // Root views and views whose getRootView returns null report 0.
        if (isRootView(view) || view.getRootView() == null) {
            return 0;
        }
        if (view != null) {
            boolean isVisible = view.getGlobalVisibleRect(rect);
            VponLog.verbose("AbsExposureListener", "getExposurePercent.isVisible(" + isVisible + ") --> " + rect.toShortString());

            if (!isVisible || view.getParent() == null) {
                return 0;
            }
            int widthVisible = rect.width();
            int heightVisible = rect.height();
            VponLog.verbose("AbsExposureListener", "getExposurePercent.widthAdView ---> " + widthAdView);
            VponLog.verbose("AbsExposureListener", "getExposurePercent.heightAdView ---> " + heightAdView);
            // A 320×50 view with 320×25 visible gives 50.
            return ((double) (widthVisible * heightVisible) / (double) (widthAdView * heightAdView)) * 100;
        } else {
            return 0;
        }
    }

    @Override
    public void onScrollChanged() {
        VponLog.verbose("AbsExposureListener", "onScrollChanged invoked!!");
        checkExposure(true);
    }

    @Override
    public void onGlobalLayout() {
        VponLog.verbose("AbsExposureListener", "onGlobalLayout invoked!!");
        checkExposure(false);
    }

    public Rect getLastRect() {
        return lastRect;
    }

    /**
     * Called when the exposure condition is met
     */
    public abstract void onExposed();

    public final boolean isRootView(View view) {
        View rootView = view.getRootView();
        return rootView != null && rootView.equals(view);
    }
}
