/*
 * Stand-in for the support library's Fragment: Glide 3.7.0 names this class; the app never makes one.
 */
package android.support.v4.app;

public class Fragment {
}
