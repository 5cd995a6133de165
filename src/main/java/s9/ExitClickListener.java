package s9;

import android.content.DialogInterface;

import com.pelvenex.ui.Splash;

/** The only button of the splash's blocking dialogs: closes the app. */
public class ExitClickListener implements DialogInterface.OnClickListener {
    private final Splash splash;

    public ExitClickListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        splash.finishAffinity();
    }
}
