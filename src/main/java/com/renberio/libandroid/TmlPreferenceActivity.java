package com.renberio.libandroid;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

/** Abstract PreferenceActivity that decides whether the multipane
 *  headers approach is used.
 *
 */
public abstract class TmlPreferenceActivity extends PreferenceActivity
{
    /**
     * Subclasses reach this helper through tmlActionsHelper(), for example to call setMenu().
     */
    private TmlActionsHelper mActionsHelper = new TmlActionsHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NavUtils needs a parent activity declared for this one before up navigation can work.
        tmlActionsHelper().homeIsUp();
        // Simple mode loads preferences here, while multipane mode loads them in onBuildHeaders.
        // Both must use the same test, or both or neither would load.
        if (useSimplePreferences(this) ) {
            loadSimplePrefs();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
        if (!useSimplePreferences(this)) {
            loadHeadersFromResource(getPrefHeaders(), target);
        }
    }

    /** Subclasses implement this to load preferences in the simple
     *  (non-multipane) model; it is called from onCreate.
     *
     */
    protected abstract void loadSimplePrefs();

    /** Subclasses must implement this function providing the resource id
     *  of the preferences to load in the (multipane) headers model.
     *
     */
    protected abstract int getPrefHeaders();

    protected TmlActionsHelper tmlActionsHelper() {
        return mActionsHelper;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mActionsHelper.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper handles only home. Any other item falls through to the platform.
        return mActionsHelper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /** Returns true if a multipane (headers) preferences ui is desired.
     *
     */
    @Override
    public boolean onIsMultiPane() {
        return !useSimplePreferences(this);
    }

    /**
     * Simple mode is used below Honeycomb, or when the screen is too narrow for two panes.
     */
    protected static boolean useSimplePreferences(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ||
                !isWideEnough(context);
    }

    /**
     * Wide enough means an xlarge screen, or a large screen in landscape. Small and normal screens
     * never qualify.
     */
    private static boolean isWideEnough(Context context) {
        Configuration configuration = context.getResources().getConfiguration();

        // Size classes are ordered values, so >= LARGE also matches XLARGE.
        boolean tabletSizeLarge  = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean tabletSizeXLarge = (configuration.screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK) >=
                 Configuration.SCREENLAYOUT_SIZE_XLARGE;

        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

        return tabletSizeXLarge || (tabletSizeLarge && isLandscape);
    }

}
