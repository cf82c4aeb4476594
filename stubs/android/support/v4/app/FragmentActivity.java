package android.support.v4.app;

import android.app.Activity;

/** Stand-in for the support library's FragmentActivity: the framework Activity as it is. */
public class FragmentActivity extends Activity {
}
