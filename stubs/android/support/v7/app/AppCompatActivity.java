package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

/** Stand-in for the support library's AppCompatActivity: a toolbar becomes the framework action bar. */
public class AppCompatActivity extends FragmentActivity {
    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        supportActionBar = new ActionBar(getActionBar());
    }

    /**
     * Null until setSupportActionBar is called, unlike AppCompat, which can return the theme's
     * bar.
     */
    public ActionBar getSupportActionBar() {
        return supportActionBar;
    }
}
