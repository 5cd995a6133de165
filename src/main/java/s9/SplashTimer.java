/*
 * Counts down the splash screen's display time. When it runs out, it starts SignUp and finishes
 * the splash so that the splash leaves the back stack.
 */
package s9;

import android.content.Intent;
import android.os.CountDownTimer;

import com.pelvenex.ui.SignUp;
import com.pelvenex.ui.Splash;

/** Shows the splash for its time, then opens SignUp in its place. */
public class SplashTimer extends CountDownTimer {
    private final Splash splash;

    public SplashTimer(Splash splash, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.splash = splash;
    }

    /**
     * Nothing happens on each tick; only the end of the countdown matters, so the interval has no
     * visible effect.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        splash.startActivity(new Intent(splash, SignUp.class));
        splash.finish();
    }
}
