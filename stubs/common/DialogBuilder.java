/*
 * Turns params' title, message, cancelability and positive button into a platform AlertDialog.
 */
package common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import dialog.DialogParams;

/** Stand-in for the app's obfuscated alert-dialog builder, built with the platform's AlertDialog. */
public final class DialogBuilder {
    public final Context context;
    public final DialogParams params = new DialogParams();

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public Dialog create() {
        return new AlertDialog.Builder(context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setCancelable(params.cancelable)
                .setPositiveButton(params.positiveButtonText, params.positiveButtonListener)
                .create();
    }
}
