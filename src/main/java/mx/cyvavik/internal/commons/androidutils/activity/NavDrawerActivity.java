package mx.cyvavik.internal.commons.androidutils.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;

/**
 * Adds a navigation drawer on top of fragment switching. It tracks the checked menu item (0 means
 * none) and whether the last navigation came from the menu or from elsewhere.
 */
public abstract class NavDrawerActivity extends BaseFragmentActivity {

    // nav type variables

    /* Use this constant if the desired nav item does not appear on the menu or does not belong to the menu. i.e. another activity */
    protected static final int NAV_TYPE_HEADER = 0;
    /* Use this constant if the nav item is a menu item. */
    protected static final int NAV_TYPE_MENU = 1;

    // bundle contants

    private static final String BUNDLE_CURRENT_NAV_ELEMENT = "BUNDLE_NAV_ELEMENT";
    private static final String BUNDLE_CURRENT_NAV_TYPE = "BUNDLE_NAV_TYPE";

    protected DrawerLayout mDrawerLayout;
    protected NavigationView mNavView;

    protected ActionBarDrawerToggle mDrawerToggle;

    private int selectedMenuItem = 0;
    private int selectedNavType = NAV_TYPE_MENU;

    private NavigationItemSelectionManager navManager;

    protected abstract void onCreateActivity(Bundle savedInstanceState);

    protected abstract boolean onNavDrawerItemSelection(MenuItem item);

    /* configure the header view, the drawer layout ID. */
    protected abstract NavDrawerConfiguration configureNavDrawer();

    @Override
    protected void onCreateAction(Bundle savedInstanceState) {
        // The subclass runs first so its layout exists when startNavDrawer looks up the drawer
        // views by id.
        onCreateActivity(savedInstanceState);

        // This runs inside the base onCreate before firstExecution or the restore, so navigation
        // from those can use mNavView and mDrawerLayout.
        startNavDrawer();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the home button press first so it can open or close the drawer.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before leaving. It relies on startNavDrawer having set both
        // views in onCreate.
        if(mDrawerLayout.isDrawerOpen(mNavView))
            mDrawerLayout.closeDrawer(mNavView);
        else super.onBackPressed();
    }

    /**
     * Try to start the NavDrawer layout. Make sure the drawer layout and the header view are
     * correctly configured by filling the configureNavDrawer() method.
     */
    private void startNavDrawer() {

        NavDrawerConfiguration navConfig = configureNavDrawer();

        // Both ids must resolve in the layout set by onCreateActivity. Otherwise the listener call
        // below throws NullPointerException.
        mNavView = (NavigationView) findViewById(navConfig.navViewID);
        mDrawerLayout = (DrawerLayout) findViewById(navConfig.drawerLayoutID);

        navManager = new NavigationItemSelectionManager();
        mNavView.setNavigationItemSelectedListener(navManager);
        mNavView.addHeaderView(navConfig.headerView);
    }

    /**
     * This setter also syncs up the state of the toggle indicator.
     *
     * @param drawerToggle instance of toggle
     */
    public void setDrawerToggle(ActionBarDrawerToggle drawerToggle){
        mDrawerToggle = drawerToggle;
        // mDrawerLayout must already exist, so this can only be called after onCreate.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    public DrawerLayout getDrawerLayout(){
        return  mDrawerLayout;
    }

    private void toggleNavDrawerButton(boolean visible){
        if (mDrawerToggle != null)
            mDrawerToggle.setDrawerIndicatorEnabled(visible);
    }

    public void lockNavDrawer(){
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The hamburger indicator changes only if a toggle has been set.
        toggleNavDrawerButton(false);
    }

    public void unlockNavDrawer(){
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        toggleNavDrawerButton(true);
    }

    /**
     * Call to navigate to an element programmatically
     * @param menuItemToNavigateTo use 0 to navigate to an element that does not belong to the menu
     * @param navType navigation type to use
     */
    protected void navigateToItem(int menuItemToNavigateTo, int navType){
        // NAV_TYPE_HEADER unchecks the menu item, closes the drawer and records the target without
        // calling the subclass. NAV_TYPE_MENU takes the same path as a tap. Any other navType only
        // updates selectedNavType.
        switch (navType){
            case NAV_TYPE_HEADER:
                // always uncheck the menu option in case the user go back to the menu options.
                if(selectedNavType == NAV_TYPE_MENU && selectedMenuItem != 0)
                    mNavView.getMenu().findItem(selectedMenuItem).setChecked(false);

                mDrawerLayout.closeDrawer(mNavView);
                // A header target is usually 0, so a later tap on any menu item counts as a
                // change.
                selectedMenuItem = menuItemToNavigateTo;
                break;
            case NAV_TYPE_MENU:
                if(menuItemToNavigateTo != 0){
                    // findItem returns null for an id that is not in the menu.
                    navManager.onNavigationItemSelected(mNavView.getMenu().findItem(menuItemToNavigateTo));
                }
                break;
        }

        selectedNavType = navType;
    }

    /* Resets the selection state to the given defaults before navigating, for use after the
    activity has been recreated.*/
    protected void navigateToItemAfterScreenRecovery(int menuItemToNavigateTo, int navType, int defaultSelectedMenuItemId, int defaultSelectedNavType){
        // Overwrites the tracked selection so that the navigation below compares against and
        // unchecks these defaults.
        selectedNavType = defaultSelectedNavType;
        selectedMenuItem = defaultSelectedMenuItemId;

        navigateToItem(menuItemToNavigateTo, navType);
    }

    /**
     * Handles both drawer taps and programmatic menu navigation.
     */
    public class NavigationItemSelectionManager implements NavigationView.OnNavigationItemSelectedListener{

        @Override
        public boolean onNavigationItemSelected(final MenuItem menuItem) {
            // Reselecting the current item only closes the drawer and returns false; the subclass
            // is not called again.
            boolean stopPropagation = false;

            // check if the option selected is the current item in the lateral menu.
            if(menuItem.getItemId() == selectedMenuItem)
                mDrawerLayout.closeDrawer(mNavView);
            else{
                // does not matter which item is, transition to the desired content fragment
                boolean isNavigationItem = onNavDrawerItemSelection(menuItem);

                // only performs menu operations if the selected menu item is actually a NavigationItem,
                // i.e. responds to fragment switching.
                if(isNavigationItem){

                    // unselect the current item and mark the selected one
                    if(selectedMenuItem != 0)
                        mNavView.getMenu().findItem(selectedMenuItem).setChecked(false);

                    menuItem.setChecked(true);

                    mDrawerLayout.closeDrawer(mNavView);
                    selectedMenuItem = menuItem.getItemId();
                    selectedNavType = NAV_TYPE_MENU;

                }

                // Returns true for every item that differs from the current one, whether or not
                // the subclass accepted it. A rejected item leaves the checked state and the
                // drawer unchanged.
                stopPropagation = true;
            }

            return stopPropagation;
        }
    }

    /**
     * Filled in by the subclass in configureNavDrawer: two view ids, plus the header view that is
     * added to the NavigationView.
     */
    public static class NavDrawerConfiguration{
        public int drawerLayoutID;
        public int navViewID;
        public View headerView;
    }
}
