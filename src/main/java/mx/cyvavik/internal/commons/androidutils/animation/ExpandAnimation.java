/*
 * Animates a view's layout height from its height at construction toward a target height. Each
 * frame writes the interpolated height into the layout params and requests a layout. The animation
 * listens to itself and, when it ends, passes the caller's id to an optional
 * AnimationFinishCallback. The static expandView overloads build the animation and start it on the
 * view.
 */
package mx.cyvavik.internal.commons.androidutils.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandAnimation extends Animation implements Animation.AnimationListener {
    private final View v;
    private final AnimationFinishCallback callback;
    final int initialHeight;
    final int heightDiff;
    private final int id;

    public ExpandAnimation(View v, int desiredHeight, AnimationFinishCallback callback, int callbackID) {
        this(v, desiredHeight, callback, callbackID, -1);
    }

    // Duration in millis
    public ExpandAnimation(View v, int desiredHeight, AnimationFinishCallback callback, int callbackID, int duration) {
        this.callback = callback;
        this.v = v;
        // Read once at construction, so the view must already be laid out; an unmeasured view
        // reports 0 here.
        initialHeight = v.getHeight();
        // Can be negative when the target is below the current height, in which case the same code
        // shrinks the view.
        heightDiff = desiredHeight - initialHeight;
        this.id = callbackID;
        // The default duration is the desired height in dp, used as milliseconds. For example,
        // 300px at density 2 gives 150 ms.
        setDuration(duration < 0 ? (int) (desiredHeight / v.getContext().getResources().getDisplayMetrics().density) : duration);
        // Registering itself is what makes onAnimationEnd run and forward the id.
        setAnimationListener(this);
    }

    public static void expandView(View v, int desiredHeight, int callbackID, AnimationFinishCallback callback) {
        Animation a = new ExpandAnimation(v, desiredHeight, callback, callbackID);
        v.startAnimation(a);
    }

    public static void expandView(View v, int desiredHeight, int callbackID, AnimationFinishCallback callback, int duration) {
        Animation a = new ExpandAnimation(v, desiredHeight, callback, callbackID, duration);
        v.startAnimation(a);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        // From 100 toward 300 at interpolatedTime 0.5, this gives 100 + 100 = 200. The cast
        // truncates fractional pixels.
        p.height = initialHeight + (int) (heightDiff * interpolatedTime);
        v.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the animation framework that the view's bounds change during the run.
        return true;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // nothing to do here
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The callback may be null, in which case the end passes silently.
        if (callback != null) {
            callback.onAnimationFinished(id);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nothing to do here
    }
}
