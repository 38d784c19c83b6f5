/*
 * Receives the id given when an expand or shrink animation was built, once that animation ends.
 */
package mx.cyvavik.internal.commons.androidutils.animation;

public interface AnimationFinishCallback {
    void onAnimationFinished(int callbackId);
}
