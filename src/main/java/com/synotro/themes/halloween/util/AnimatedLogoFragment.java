package com.synotro.themes.halloween.util;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.synotro.themes.halloween.R;

/**
 * The logo that opens each screen. start() plays it in two phases: a trace, in which a faint logo
 * grows from its centre, then a fill, in which it turns fully opaque. The fill-started callback
 * runs as the fill begins.
 */
public class AnimatedLogoFragment extends Fragment {

    private static final int TRACE_TIME = 1500;
    private static final int FILL_TIME = 1000;
    private static final float TRACE_ALPHA = 0.3f;

    private final Handler mHandler = new Handler();
    private ImageView mLogo;
    private Runnable mOnFillStartedCallback;

    private final Runnable mFill = new Runnable() {
        @Override
        public void run() {
            mLogo.animate().alpha(1).setDuration(FILL_TIME);
            if (mOnFillStartedCallback != null) {
                mOnFillStartedCallback.run();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLogo = new ImageView(getActivity());
        mLogo.setImageResource(R.drawable.logo);
        return mLogo;
    }

    public void setOnFillStartedCallback(Runnable onFillStartedCallback) {
        mOnFillStartedCallback = onFillStartedCallback;
    }

    /**
     * Stops any run in progress and hides the logo, so that start() draws it from nothing.
     */
    public void reset() {
        mHandler.removeCallbacks(mFill);
        mLogo.clearAnimation();
        mLogo.animate().cancel();
        mLogo.setAlpha(0f);
    }

    public void start() {
        mLogo.setAlpha(TRACE_ALPHA);
        Animation trace = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        trace.setDuration(TRACE_TIME);
        mLogo.startAnimation(trace);
        mHandler.postDelayed(mFill, TRACE_TIME);
    }
}
