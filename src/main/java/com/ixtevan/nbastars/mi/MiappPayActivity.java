package com.ixtevan.nbastars.mi;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Started by MyMainActivity's handler with the extras "from" and "screen"; it takes its
 * orientation from "screen" (portrait, anything else landscape).
 */
public class MiappPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("screen", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
