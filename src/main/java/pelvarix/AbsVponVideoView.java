/*
 * Abstract RelativeLayout for a video ad that resizes its child views to match the width it is
 * laid out at. onFinishInflate reads the display metrics and then calls the subclass's initViews.
 * onLayout runs when the bounds change to a width other than the stored baseWidth. It recomputes
 * scale against a 320px design width and textScale against the display width, derives pixel text
 * sizes from dimension resources, and calls adjustLayout. adjustLayout copies the size getters'
 * results into the layout params of each view field that is non-null, so all sizing state lives in
 * the public fields these methods share.
 */
package pelvarix;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrerio.ads.R;

import text.StringBuilders;

public abstract class AbsVponVideoView extends RelativeLayout {

	/**
	 * Filled in onFinishInflate; its widthPixels is the divisor for textScale in onLayout.
	 */
	public DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * Width the layout was last sized for. It starts at the 320px design width, so the getters
	 * return unscaled sizes until onLayout sees a different width.
	 */
	public int baseWidth = 320;
	/**
	 * baseWidth / 320, e.g. a 480px layout gives 1.5; each getter multiplies its design size by
	 * this.
	 */
	public double scale = 1.0d;
	/**
	 * Laid-out width over display width, e.g. 540px on a 1080px display gives 0.5; at exactly 1
	 * the text sizes are left untouched.
	 */
	public float textScale = 1.0f;

	public ImageView adImage = null;
	public ImageView logoImage = null;
	public ImageView replayImage = null;
	public ImageView learnMoreImage = null;

	public TextureView videoTexture = null;
	public Button audioSwitchButton = null;
	public Button moreButton = null;
	public Button restoreButton = null;
	public Button fullscreenButton = null;

	public ProgressBar progressBar = null;

	public View completeView = null;
	public View controlsView = null;
	public View endCardView = null;

	public TextView learnMoreText = null;
	public TextView replayText = null;
	/**
	 * Pixel text sizes set in onLayout from dimension resources times textScale; adjustLayout
	 * applies them only when textScale differs from 1.
	 */
	public float replayTextSize = 1f;
	public float learnMoreTextSize = 1f;
	public float moreTextSize = 1f;

	/**
	 * Does nothing while replayText is null or carries a tag. Otherwise it writes the getter sizes
	 * into each non-null child that has layout params, and passes the same params object back to
	 * setLayoutParams so the view requests a new layout.
	 */
	public final void adjustLayout() {
		Log.d("AbsVponVideoView", "adjustLayout invoked!!");
		if (replayText != null && replayText.getTag() == null) {
			if (adImage != null && adImage.getLayoutParams() != null) {
				adImage.getLayoutParams().width = getAdWidthInPixel();
				adImage.getLayoutParams().height = getAdHeightInPixel();
				adImage.setLayoutParams(adImage.getLayoutParams());
			}
			if (logoImage != null && logoImage.getLayoutParams() != null) {
				logoImage.getLayoutParams().width = getLogoWidthInPixel();
				logoImage.getLayoutParams().height = getLogoHeightInPixel();
				logoImage.setLayoutParams(logoImage.getLayoutParams());
			}
			if (restoreButton != null && restoreButton.getLayoutParams() != null) {
				restoreButton.getLayoutParams().width = getRestoreWidthInPixel();
				restoreButton.getLayoutParams().height = getRestoreHeightInPixel();
				restoreButton.setLayoutParams(restoreButton.getLayoutParams());
			}
			if (fullscreenButton != null && fullscreenButton.getLayoutParams() != null) {
				// The fullscreen button takes the restore button's size rather than a size of its
				// own.
				fullscreenButton.getLayoutParams().width = getRestoreWidthInPixel();
				fullscreenButton.getLayoutParams().height = getRestoreHeightInPixel();
				fullscreenButton.setLayoutParams(fullscreenButton.getLayoutParams());
			}
			if (audioSwitchButton != null && audioSwitchButton.getLayoutParams() != null) {
				audioSwitchButton.getLayoutParams().width = getAudioSwitchWidthInPixel();
				audioSwitchButton.getLayoutParams().height = getAudioSwitchHeightInPixel();
				audioSwitchButton.setLayoutParams(audioSwitchButton.getLayoutParams());
			}
			if (moreButton != null && moreButton.getLayoutParams() != null) {
				moreButton.getLayoutParams().width = getMoreWidthInPixel();
				moreButton.getLayoutParams().height = getMoreHeightInPixel();
				moreButton.setLayoutParams(moreButton.getLayoutParams());
				if (textScale != 1f && replayText != null && replayText.getTag() == null) {
					moreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, moreTextSize);
				}
			}
			if (replayImage != null && replayImage.getLayoutParams() != null) {
				replayImage.getLayoutParams().width = getReplayWidthInPixel();
				replayImage.getLayoutParams().height = getReplayHeightInPixel();
				replayImage.setLayoutParams(replayImage.getLayoutParams());
			}
			if (learnMoreImage != null && learnMoreImage.getLayoutParams() != null) {
				learnMoreImage.getLayoutParams().width = getLearnMoreWidthInPixel();
				learnMoreImage.getLayoutParams().height = getLearnMoreHeightInPixel();
				learnMoreImage.setLayoutParams(learnMoreImage.getLayoutParams());
			}
			// Text sizes are given in pixels because the stored sizes come from getDimension,
			// which returns pixels.
			if (textScale != 1.0f) {
				if (replayText != null) {
					replayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, replayTextSize);
				}
				if (learnMoreText != null) {
					learnMoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, learnMoreTextSize);
				}
			}
		}
	}

	/**
	 * Rotations of 90 and 270 degrees count as landscape; any other rotation, or a missing window
	 * manager, counts as portrait.
	 */
	public final boolean isPortrait() {
		WindowManager windowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
		if (windowManager != null) {
			int rotation = windowManager.getDefaultDisplay().getRotation();
			if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
				return false;
			}
		}
		return true;
	}

	public abstract void initViews();

	// Sizes are designed for a 320px wide view and scaled when the width differs.
	public int getAdHeightInPixel() {
		// At 480px wide, scale 1.5 gives round(15 × 1.5) = round(22.5) = 23.
		return (baseWidth != 320) ? (int) Math.round(15 * scale) : 15;
	}

	public int getAdWidthInPixel() {
		// The ad image width follows the layout width itself rather than a scaled constant.
		return (baseWidth != 320) ? baseWidth : 320;
	}

	public int getAudioSwitchHeightInPixel() {
		return (baseWidth != 320) ? (int) Math.round(20 * scale) : 20;
	}

	public int getAudioSwitchWidthInPixel() {
		return (baseWidth != 320) ? (int) Math.round(20 * scale) : 20;
	}

	public int getLearnMoreHeightInPixel() {
		return (baseWidth != 320) ? (int) Math.round(40 * scale) : 40;
	}

	public int getLearnMoreWidthInPixel() {
		return (baseWidth != 320) ? (int) Math.round(40 * scale) : 40;
	}

	public int getLogoHeightInPixel() {
		return (baseWidth != 320) ? (int) Math.round(15 * scale) : 15;
	}

	public int getLogoWidthInPixel() {
		return (baseWidth != 320) ? (int) Math.round(19 * scale) : 19;
	}

	public int getMoreHeightInPixel() {
		return (baseWidth != 320) ? (int) Math.round(20 * scale) : 20;
	}

	public int getMoreWidthInPixel() {
		// At 480px wide: round(85 × 1.5) = round(127.5) = 128.
		return (baseWidth != 320) ? (int) Math.round(85 * scale) : 85;
	}

	public int getReplayHeightInPixel() {
		return (baseWidth != 320) ? (int) Math.round(40 * scale) : 40;
	}

	public int getReplayWidthInPixel() {
		return (baseWidth != 320) ? (int) Math.round(40 * scale) : 40;
	}

	public int getRestoreHeightInPixel() {
		return (baseWidth != 320) ? (int) Math.round(20 * scale) : 20;
	}

	public int getRestoreWidthInPixel() {
		return (baseWidth != 320) ? (int) Math.round(20 * scale) : 20;
	}

	public AbsVponVideoView(Context context) {
		super(context);
	}

	public AbsVponVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AbsVponVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Display metrics are read before initViews, so widthPixels is available when onLayout later
	 * computes textScale.
	 */
	@Override
	public void onFinishInflate() {
		Log.d("AbsVponVideoView", "onFinishInflate invoked!!");
		super.onFinishInflate();
		WindowManager windowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
		if (windowManager != null) {
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		}
		initViews();
	}

	/**
	 * A layout with unchanged bounds, or at the same width as before, only runs the superclass
	 * layout; a new width rescales everything.
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.d("AbsVponVideoView", "onLayout(" + changed + "/" + left + "/" + top + "/" + right + "/" + bottom + ") invoked!!");
		super.onLayout(changed, left, top, right, bottom);

		isPortrait();
		Context context = getContext();
		if (changed) {
			Log.d("AbsVponVideoView", StringBuilders.of("width : ").append(baseWidth)
					.toString());
			// Width in pixels of the new bounds.
			int width = right - left;
			// At exactly 320px, while 320 is the stored width too, the stored scale values are kept
			// and adjustLayout() is skipped.
			if (320 == width && baseWidth == 320) {
				return;
			}

			// If the width matches the stored one, the sizes already applied stay as they are.
			if (baseWidth != width) {
				baseWidth = width;
				// e.g. a 640px width gives scale 2.0, doubling every design size.
				scale = (double) width / 320.0d;
				// Float division by the screen width, e.g. 640px on a 1280px display gives 0.5.
				textScale = width / (float) displayMetrics.widthPixels;

				Log.d("AbsVponVideoView", StringBuilders.of("scale : ").append(scale)
						.toString());
				Log.d("AbsVponVideoView", "textScale : " + textScale);
				Log.d("AbsVponVideoView", new StringBuilder().append("textScale != 1f ? ").append(
						textScale != 1f).toString());
				// Text sizes are recomputed only when textScale differs from 1 and a context
				// exists; otherwise the previous values stay.
				if (context != null && textScale != 1f) {
					replayTextSize = context.getResources().getDimension(
							R.dimen.size_complete_replay)
							* textScale;
					learnMoreTextSize = context.getResources().getDimension(
							R.dimen.size_complete_learn_more)
							* textScale;
					moreTextSize = context.getResources().getDimension(
							R.dimen.size_video_more)
							* textScale;
					Log.e("AbsVponVideoView", StringBuilders.of("scaledTextSizeReplay : ")
							.append(replayTextSize).toString());
					Log.e("AbsVponVideoView",
							"scaledTextSizeLearnMore : " + learnMoreTextSize);
					Log.e("AbsVponVideoView", "scaledTextSizeBtnMore : " + moreTextSize);
				}
				// Runs even when the text sizes were not recomputed, so the view sizes always
				// follow the new scale.
				adjustLayout();
			}
		}
	}
}
