/*
 * Callback through which a fragment receives one untyped message object.
 */
package mx.cyvavik.internal.commons.androidutils.listener;

public interface FragmentResultListener {
    void onParentResult(Object messageForFragment);
}
