/*
 * Shares action-bar behaviour between TmlActivity and TmlPreferenceActivity: the owning activity
 * builds one helper for itself, may chain homeIsUp and setMenu, and forwards its options-menu
 * callbacks here. Each constructor sets only one of the two activity references, and every method
 * acts on whichever is non-null. A home press navigates up only after homeIsUp has run.
 */
package com.renberio.libandroid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

/** Helper class to make adding common UI elements easier.
 *
 */
public class TmlActionsHelper {

    private static final String TAG = "TmlActionsHelper";

    private TmlActivity mAct;
    private TmlPreferenceActivity mPrefAct;

    private boolean mHomeIsUp = false;

    private int mMenuId;

    TmlActionsHelper(TmlActivity act) {
        mAct = act;
    }
    TmlActionsHelper(TmlPreferenceActivity act) {
        mPrefAct = act;
    }

    /** Tell the activity that by default the home button is "up"
     *
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TmlActionsHelper homeIsUp() {
        if (mAct!=null)
            mAct.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On preference activities the platform action bar is only touched on Honeycomb or later,
        // but the up flag below is set on any version, so up navigation still happens.
        if (mPrefAct!=null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mPrefAct.getActionBar().setDisplayHomeAsUpEnabled(true);
        mHomeIsUp = true;
        return this;
    }

    /** Set the menu to display in the action bar
     *
     */
    public TmlActionsHelper setMenu(int menuId) {
        mMenuId = menuId;
        return this;
    }

    private void onHomePressed() {

        if (mHomeIsUp) {
            Log.d(TAG,"home is up");
            Activity activity = mAct!=null ? mAct : mPrefAct;
            NavUtils.navigateUpFromSameTask(activity);
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {

        boolean rval;

        // Zero means setMenu was never called; returning false tells the framework to show no
        // menu.
        if (mMenuId==0) {
            Log.d(TAG,"onCreateOptionsMenu: menuId is not set");
            rval = false;
        } else {

        	if (mAct!=null)
        		mAct.getMenuInflater().inflate(mMenuId,menu);
        	if (mPrefAct!=null)
        		mPrefAct.getMenuInflater().inflate(mMenuId,menu);

            rval = true;
        }


        return rval;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rval;
        switch (item.getItemId()) {
            case android.R.id.home:
                onHomePressed();
                // Home counts as handled even when home is not up, so the caller's super call is
                // skipped.
                rval = true;
                break;
            default:
                rval = false;
                break;
        }
        return rval;
    }


}
