/*
 * At application start, after the multidex setup, initializes the runner's native layer unless
 * loading its native library has already failed.
 */
package com.jalnovel.pocketroguelike;

import androidx.multidex.MultiDexApplication;

import com.yoyogames.runner.RunnerJNILib;

public class RunnerApplication extends MultiDexApplication
{
    @Override
    public void onCreate() {
        super.onCreate();
        if (!RunnerJNILib.ms_loadLibraryFailed)
        {
            RunnerJNILib.Init();
        }
    }

}
