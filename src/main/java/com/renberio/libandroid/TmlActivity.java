package com.renberio.libandroid;

import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/** AppCompatActivity whose options menu and home button are handled by a TmlActionsHelper.
 *
 */
public class TmlActivity extends AppCompatActivity {

    /**
     * Subclasses reach this helper through tmlActionsHelper(), for example to call setMenu().
     */
    private TmlActionsHelper mActionsHelper = new TmlActionsHelper(this);

    protected TmlActionsHelper tmlActionsHelper() {
        return mActionsHelper;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mActionsHelper.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper handles only home. Any other item falls through to AppCompat.
        return mActionsHelper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
