package mx.cyvavik.internal.commons.androidutils.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import mx.cyvavik.internal.commons.androidutils.R;

/**
 * Shows one fragment at a time, tracked by currentFragmentTag. The tag is the fragment id as text
 * and is kept in the saved bundle across recreation.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    protected static final String BUNDLE_CURRENT_FRAG = "BUNDLE_CFRAG";

    protected String currentFragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateAction runs before firstExecution or the restore, so subclasses build their
        // views there before any fragment is shown.
        onCreateAction(savedInstanceState);

        if(savedInstanceState == null)
            firstExecution();
        else restoreFragment(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Null is saved when no fragment is shown, and the restore then does nothing.
        outState.putString(BUNDLE_CURRENT_FRAG, currentFragmentTag);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The fragment was already restored from onCreate, so it is not restored again here.
    }

    // switching fragments
    public void switchToFragment(int fragmentID, final Fragment frag, final int container){
        switchToFragment(fragmentID, frag, container, false);
    }

    /**
     *
     * @param fragmentID id of the fragment that we want to switch to.
     * @param frag instance of fragment passed in
     * @param container container where the fragment will be placed
     * @param allowStateLoss flag to indicate if saving a fragment's state is mandatory or not.
     * @see #switchToFragment(int, Fragment, int)
     */
    public void switchToFragment(final int fragmentID, final Fragment frag, final int container, final boolean allowStateLoss){
        // Put back when the switch fails, so the tag still names the fragment on screen.
        final String previousFragmentTag = currentFragmentTag;
        try{
            FragmentManager fm = getSupportFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();

            // add the animations
            ft.setCustomAnimations(
                    R.anim.transition_fragment_default_in, R.anim.transition_fragment_default_out);

            // remove the current fragment if exists
            if(currentFragmentTag != null){
                Fragment currentFragment = fm.findFragmentByTag(currentFragmentTag);
                ft.remove(currentFragment);
            }

            // a null fragment only clears the current one
            if(frag != null){
                // The id is stored as decimal text so restoreFragment can parse it back with
                // Integer.valueOf.
                currentFragmentTag = String.valueOf(fragmentID);
                ft.replace(container, frag, currentFragmentTag);
            }
            else{
                currentFragmentTag = null;
            }

            // commit throws IllegalStateException after onSaveInstanceState.
            // commitAllowingStateLoss avoids that, but the change can be lost if the activity is
            // recreated.
            if(allowStateLoss) ft.commitAllowingStateLoss();
            else ft.commit();

        } catch (Exception e) {
            // No failure propagates to the caller; the user sees a toast instead.
            currentFragmentTag = previousFragmentTag;
            e.printStackTrace();
            try{
                Toast.makeText(getApplicationContext(), "Fue imposible navegar a otra secci\u00f3n, por favor cierre el app e intente de nuevo", Toast.LENGTH_LONG).show();
            }
            catch(Exception ex){ex.printStackTrace();}
        }
    }


    /* configure all the instance variables */
    protected abstract void onCreateAction(Bundle savedInstanceState);

    /* perform the initialization for activity. Called in onCreate() Activity first cycle.*/
    protected abstract void firstExecution();

    protected abstract void onFragmentRestore(int fragmentID, Bundle savedInstanceState);

    protected void restoreFragment(Bundle savedInstanceState){
        if(savedInstanceState.getString(BUNDLE_CURRENT_FRAG) != null){
            currentFragmentTag = savedInstanceState.getString(BUNDLE_CURRENT_FRAG);
            // Tags are only ever written from an int id. A non-numeric value would throw
            // NumberFormatException.
            int fragID = Integer.valueOf(currentFragmentTag);

            onFragmentRestore(fragID, savedInstanceState);
        }
    }
}
