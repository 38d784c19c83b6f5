package mx.cyvavik.internal.commons.androidutils.listener;

// Standard interface for childFragment to Interact with its parent Activity
public interface OnFragmentInteractionListener {
    /**
     * Reports a child event to the parent activity using request and result codes plus optional
     * data.
     */
    void onFragmentInteraction(int eventRequestCode, int eventResultCode, Object data);
}
