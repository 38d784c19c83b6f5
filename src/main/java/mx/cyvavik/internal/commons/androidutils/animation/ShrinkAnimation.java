/*
 * Animates a view's layout height down from its height at construction toward a target height.
 * Each frame writes the height into the layout params and requests a layout. The animation is its
 * own listener and reports the caller's id to an optional callback when it ends. The static
 * shrinkView overloads accept a float target, truncate it to int, and start the animation.
 */
package mx.cyvavik.internal.commons.androidutils.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ShrinkAnimation extends Animation implements Animation.AnimationListener {
    private final View v;
    private final AnimationFinishCallback callback;
    final int initialHeight;
    final int heightDiff;
    private final int id;

    public ShrinkAnimation(View v, int desiredHeight, AnimationFinishCallback callback, int callbackID) {
        this(v, desiredHeight, callback, callbackID, -1);
    }

    // Duration in millis
    public ShrinkAnimation(View v, int desiredHeight, AnimationFinishCallback callback, int callbackID, int duration) {
        this.callback = callback;
        this.v = v;
        initialHeight = v.getHeight();
        // The distance to remove; it is negative if the target is above the current height, which
        // makes the view grow.
        heightDiff = initialHeight - desiredHeight;
        this.id = callbackID;
        // The default duration is the starting height in dp, used as milliseconds. For example,
        // 400px at density 2 gives 200 ms.
        setDuration(duration < 0 ? (int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density) : duration);
        setAnimationListener(this);
    }

    public static void shrinkView(View v, float desiredHeight, int callbackID, AnimationFinishCallback callback) {
        // The (int) cast truncates toward zero, so a target of 99.9 becomes 99.
        Animation a = new ShrinkAnimation(v, (int) desiredHeight, callback, callbackID);
        v.startAnimation(a);
    }

    public static void shrinkView(View v, float desiredHeight, int callbackID, AnimationFinishCallback callback, int duration) {
        Animation a = new ShrinkAnimation(v, (int) desiredHeight, callback, callbackID, duration);
        v.startAnimation(a);
    }


    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        // From 400 toward 100, heightDiff is 300; at interpolatedTime 0.25 the height is 400 - 75
        // = 325.
        p.height = initialHeight - (int) (heightDiff * interpolatedTime);
        v.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // nothing to do here
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A null callback is allowed and skipped.
        if (callback != null) {
            callback.onAnimationFinished(id);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nothing to do here
    }
}
