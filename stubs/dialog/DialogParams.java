package dialog;

import android.content.DialogInterface;

/** Stand-in for the app's obfuscated alert-dialog parameters. */
public final class DialogParams {
    public CharSequence title;
    public CharSequence message;
    public boolean cancelable = true;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
}
