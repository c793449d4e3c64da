/*
 * Base activity that calls a subclass's onUpdate hook one second after each resume, with the
 * resumed flag shared between the lifecycle callbacks and the posted runnable, plus a random
 * numeric-string helper.
 */
package com.norlafen.tawseel.UI;

import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

public abstract class BaseActivity extends AppCompatActivity {
    private boolean resumed;
    private Handler handler = new Handler();

    protected static final Random RANDOM = new Random(System.currentTimeMillis());

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // onUpdate runs once, one second after each resume, if the activity is still resumed; each
        // resume posts a new runnable.
        handler.postDelayed(createRunnable(), 1000);
    }

    private Runnable createRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (resumed) onUpdate();
            }
        };
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    protected abstract void onUpdate();

    protected String getRandomNumber(int max) {
        // Yields max+1 digits with a leading digit of 1 to 8: for max 2, powerOfTen is 100, so
        // 0–99 plus 100–800 gives 100–899.
        final int powerOfTen = (int) Math.pow(10, max);
        return Integer.toString(RANDOM.nextInt(powerOfTen) + powerOfTen * (RANDOM.nextInt(8) + 1));
    }

    private String generateChars(Random r, String chars, int len) {
        char[] result = new char[len];
        for (int i = 0; i < len; i++) {
            // Each character is drawn uniformly from chars; an empty chars makes nextInt throw.
            result[i] = chars.charAt(r.nextInt(chars.length()));
        }
        return new String(result);
    }

}
