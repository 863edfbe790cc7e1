/*
 * Stand-in for the support library's FragmentActivity: Glide 3.7.0 names this class; the app never
 * makes one.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
