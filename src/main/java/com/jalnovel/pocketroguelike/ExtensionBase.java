package com.jalnovel.pocketroguelike;

/**
 * Base class of the game's extensions: RunnerActivity hands each one its lifecycle through these hooks.
 */
public class ExtensionBase
{
    public void onResume() {
    }

    public void onPause() {
    }
}
