/*
 * Stand-in for the support library's AppCompatActivity: the action bar is the platform's, and a
 * Toolbar given to setSupportActionBar becomes it.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /**
     * Returns the platform ActionBar, not the support library's own ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
