package mx.cyvavik.internal.commons.androidutils.thread;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Task that will return the packages of the installed Apps, other than this one, that request the
 * mock location permission.
 *
 */
public class MockLocationAppsDetecter extends AsyncTaskLoader<List<String>> {
    /**
     * The permission name is split across two literals; the joined value is the full name that is
     * matched.
     */
    private final static String MOCK_PERMISSION = "android.permission" +
            ".ACCESS_MOCK_LOCATION";
    /**
     * The loader fills this field and returns it itself. Each load starts it anew, so a package
     * is listed once however often the loader runs.
     */
    private List<String> appsList = new ArrayList<>();
    private Context context;

    public MockLocationAppsDetecter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public List<String> loadInBackground() {
        List<ApplicationInfo> packages;
        PackageManager pm;
        appsList = new ArrayList<>();
        pm = context.getPackageManager();
        // Lists installed applications. Permissions are then fetched one package at a time, below.
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : packages) {
            try {
                // GET_PERMISSIONS is what fills requestedPermissions. Without it, the array is
                // null.
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);
                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;
                // Null when the package requests no permissions.
                if (requestedPermissions != null) {
                    for (String perm : requestedPermissions) {
                        // The app's own package is excluded even when it requests the permission.
                        if (perm.equals(MOCK_PERMISSION) && !applicationInfo.packageName.equals
                                (context.getPackageName())) {
                            appsList.add(applicationInfo.packageName);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be looked up is skipped, and the scan continues.
                e.printStackTrace();
            }
        }
        return appsList;
    }
}
