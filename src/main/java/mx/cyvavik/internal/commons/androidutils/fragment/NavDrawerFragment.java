/*
 * Base fragment that sets up the host's toolbar and drawer once its view exists. It asks the
 * subclass for a ToolbarConfiguration, installs that toolbar as the activity's action bar and sets
 * the title. It then gives the activity a new ActionBarDrawerToggle tied to the activity's
 * DrawerLayout. The host must be a NavDrawerActivity, or the cast fails.
 */
package mx.cyvavik.internal.commons.androidutils.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import mx.cyvavik.internal.commons.androidutils.activity.NavDrawerActivity;

public abstract class NavDrawerFragment extends Fragment {

    private Toolbar toolbar;
    private NavDrawerActivity activity;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Called after the view exists, so the subclass can return a toolbar found inside its own
        // layout; a null toolbar fails at the setTitle call below.
        ToolbarConfiguration config = onToolbarConfiguration();
        toolbar = config.toolbar;
        activity = (NavDrawerActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        toolbar.setTitle(config.screenTitle);
        activity.setDrawerToggle(new ActionBarDrawerToggle(
                activity, activity.getDrawerLayout(), toolbar, config.drawerOpenStringID, config.drawerCloseStringID));
    }

    protected abstract ToolbarConfiguration onToolbarConfiguration();


    /**
     * Values that subclasses fill in: the toolbar, the title, and the string resource IDs the
     * drawer toggle uses for opening and closing.
     */
    public static class ToolbarConfiguration {
        public Toolbar toolbar;
        public String screenTitle;
        public int drawerOpenStringID;
        public int drawerCloseStringID;
    }

}
