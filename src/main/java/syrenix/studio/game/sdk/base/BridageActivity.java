/*
 * Shows a brief full-screen fade-in of a drawable and then restarts the game through SdkRoot.
 * onCreate first switches notched screens to full screen. StartAnimation then adds a view filling
 * the window whose background is the cf_splash_black drawable. It fades that view from 10% to full
 * opacity over half a second, and when the animation ends it calls OnEndAnimation.
 */
package syrenix.studio.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import syrenix.studio.game.sdk.SdkRoot;
import syrenix.studio.game.sdk.utils.ResUtil;

import notchtools.geek.com.notchtools.NotchTools;

public class BridageActivity extends Activity {
    private static final String TAG = "BridageActivity";
    private static final String SplashBlack = "cf_splash_black";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        NotchTools notch = NotchTools.getFullScreenTools();
        // Only notched screens are changed; other screens keep their default window.
        if (notch.isNotchScreen(getWindow())) {
            notch.fullScreenDontUseStatus(this);
        }

        StartAnimation();
    }

    void StartAnimation() {
        ResUtil resUtil = ResUtil.getResofR(this);
        // The drawable is looked up by name through ResUtil at run time.
        int imgId = resUtil.getDrawable(SplashBlack);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout rl = new RelativeLayout(this);
        rl.setBackgroundResource(imgId);

        addContentView(rl, lp);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(500);
        rl.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                OnEndAnimation();
            }
        });
    }

    void OnEndAnimation() {
        // The restart receives this activity as its context, once the fade has finished.
        SdkRoot.restartGame(this);
    }


}
