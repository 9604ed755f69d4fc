/*
 * Shows a 15-second countdown screen whose text view shows the seconds left, refreshed once a
 * second, and opens MainActivity when the countdown finishes. onCreate starts the timer, and
 * onDestroy cancels it.
 */
package cn.telmelin.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

public class BootWizard extends Activity {
    private int recLen = 15;
    private TextView timer;
    private CountDownTimer timers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bootwizard);
        timer = (TextView) this.findViewById(R.id.timer);
        startCountDownTime(15);
    }

    private void startCountDownTime(long time) {

        timers = new CountDownTimer(time * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 9400 ms left shows as 9.
                long time = (millisUntilFinished / 1000);

                timer.setText(time + "秒");

            }

            public void onFinish() {
                Intent intent = new Intent(BootWizard.this, MainActivity.class);
                startActivity(intent);
            }
        };
        timers.start();
    }

    @Override
    protected void onDestroy() {
        // Leaving before the countdown ends opens no main screen.
        timers.cancel();
        super.onDestroy();
    }
}
