package android.support.v7.app;

/** Stand-in for the support library's ActionBar: the framework one. */
public class ActionBar {
    private final android.app.ActionBar bar;

    /**
     * Wraps the framework bar; the library's ActionBar is an abstract class.
     */
    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Sets the title. */
    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    /** Shows the home button as an up arrow. */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Makes the home button clickable. */
    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }
}
