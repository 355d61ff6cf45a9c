package com.jalnovel.pocketroguelike;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's launcher activity. The engine draws through its native library; this class holds the
 * statics the extensions use and hands them the activity's lifecycle.
 */
public class RunnerActivity extends Activity
{
    public static RunnerActivity CurrentActivity;
    public static Handler ViewHandler;
    /** The game's ad extension; the runner's ironSrc_* calls reach it here. */
    public IronSourceAds ironSourceAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CurrentActivity = this;
        ViewHandler = new Handler(Looper.getMainLooper());
        ironSourceAds = new IronSourceAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ironSourceAds.onResume();
    }

    @Override
    protected void onPause() {
        ironSourceAds.onPause();
        super.onPause();
    }
}
