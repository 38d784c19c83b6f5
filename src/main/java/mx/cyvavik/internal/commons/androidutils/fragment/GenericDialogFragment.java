/*
 * Shows a dialog whose layout, theme, serialized DialogBuilder and cancelable flag travel in the
 * fragment arguments. onCreate reads those arguments back. onCreateView inflates the layout with
 * the theme, then runs builder.command with the builder's data, the view and a
 * DialogResultListener. That listener is the parent fragment if there is one, otherwise the
 * activity, and either must implement the interface. Cancelling or dismissing later reports the
 * builder's eventType together with RESULT_CANCEL or RESULT_DISMISS to that listener.
 */
package mx.cyvavik.internal.commons.androidutils.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mx.cyvavik.internal.commons.androidutils.listener.DialogResultListener;
import mx.cyvavik.internal.commons.androidutils.object.DialogBuilder;

public class GenericDialogFragment extends DialogFragment {

    private static final String ARG_LAYOUT = "layout";
    private static final String ARG_BUILDER = "builder";
    private static final String ARG_THEME = "theme";
    private static final String ARG_CANCELABLE = "cancel";

    /**
     * Negative result codes passed to onDialogResult when the dialog closes by cancel or by an
     * explicit dismiss.
     */
    public static final int RESULT_CANCEL = -1;
    public static final int RESULT_DISMISS = -2;

    private int layout;
    private DialogBuilder builder;
    private int theme;

    private int eventType;

    private DialogResultListener listener;

    private boolean cancelable = true;

    /**
     * Values are stored in the arguments Bundle so the system can restore them when it recreates
     * the fragment; the builder goes in as a Serializable.
     */
    public static GenericDialogFragment newInstance(int layout, DialogBuilder builder, int theme, boolean cancelable) {
        GenericDialogFragment fragment = new GenericDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layout);
        args.putInt(ARG_THEME, theme);
        args.putSerializable(ARG_BUILDER, builder);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        fragment.setArguments(args);
        return fragment;
    }

    public GenericDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // onCreateView needs the builder set here, so instances are expected to come from
        // newInstance.
        if (getArguments() != null) {
            layout = getArguments().getInt(ARG_LAYOUT);
            builder = (DialogBuilder) getArguments().getSerializable(ARG_BUILDER);
            theme = getArguments().getInt(ARG_THEME);
            cancelable = getArguments().getBoolean(ARG_CANCELABLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Dialog dialog = getDialog();
        // A fully transparent window background, so only the inflated layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Inflating through a clone of the inflater bound to this themed context applies the given
        // theme to the dialog's views.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), theme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = localInflater.inflate(layout, container, false);

        eventType = builder.eventType;

        // The cast throws ClassCastException if the chosen host does not implement
        // DialogResultListener.
        listener = getParentFragment() != null ? (DialogResultListener) getParentFragment() : (DialogResultListener) getActivity();
        builder.command.execute(builder.data, view, listener);

        // When the dialog is not cancelable, it ignores outside touches and back presses; a back
        // press finishes the host activity instead.
        if (!cancelable) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) activity.finish();
                        // Consumes every back-key event, both down and up, so the dialog never
                        // sees it.
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Uses the listener and eventType set in onCreateView, so it reports only for a dialog
        // whose view was created.
        listener.onDialogResult(eventType, RESULT_CANCEL, null, null);
    }

    @Override
    public void dismiss() {
        // Only explicit calls to this fragment's dismiss() report RESULT_DISMISS; a cancel goes
        // through onCancel instead.
        super.dismiss();
        listener.onDialogResult(eventType, RESULT_DISMISS, null, null);
    }
}
