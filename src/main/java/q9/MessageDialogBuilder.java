/*
 * Gives the app's dialogs a builder type of their own; it adds nothing to AlertDialog.Builder and
 * only passes the context on.
 */
package q9;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** Builds the app's message dialogs. */
public class MessageDialogBuilder extends AlertDialog.Builder {
    public MessageDialogBuilder(Context context) {
        super(context);
    }
}
