package f;

/** Stand-in for the app's obfuscated action bar: hiddenByApp tells that the app hid it, updateVisibility applies that. */
public final class ActionBar {
    public final android.app.ActionBar bar;
    public boolean hiddenByApp;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void updateVisibility(boolean fromSystem) {
        if (hiddenByApp) {
            bar.hide();
        } else {
            bar.show();
        }
    }
}
