package keyboard;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Watches the soft keyboard from the window insets that reach the root view, from construction on,
 * and reports its height, whether it is open and whether the screen is in landscape when that
 * changes.
 */
public class KeyboardHeightProvider {
    private int lastHeight = -1;

    public KeyboardHeightProvider(Activity activity, WindowManager windowManager, View root, KeyboardListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            int height = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            if (height != lastHeight) {
                lastHeight = height;
                boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                listener.onKeyboardChanged(height, insets.isVisible(WindowInsetsCompat.Type.ime()), isLandscape);
            }
            return insets;
        });
    }

    public interface KeyboardListener {
        void onKeyboardChanged(int keyboardHeight, boolean keyboardOpen, boolean isLandscape);
    }
}
