/*
 * Keeps flags in the single Application instance, so every screen reads and writes the same
 * values; they live only in memory and start as false when the process starts.
 */
package com.quasarix.otoreport.library;

import android.app.Activity;
import android.app.Application;

/** The application object: state shared by the screens. */
public class GlobalVariables extends Application {
    private boolean backToMain;
    private Activity currentActivity;
    private boolean lockPassed;

    /** The screen in front, registered by each screen as it opens. */
    public void setCurrentActivity(Activity activity) { currentActivity = activity; }

    /** Set by a screen just before it returns to MainActivity, which then re-reads the member. */
    public void setBackToMain(boolean backToMain) { this.backToMain = backToMain; }

    /**
     * Reading it does not clear it, so it stays true until someone sets it to false.
     */
    public boolean isBackToMain() { return backToMain; }

    /** Whether the app lock was passed (or shown) since the app started. */
    public boolean isLockPassed() { return lockPassed; }

    /**
     * Nothing here resets it, so it keeps the value last set for the life of the process.
     */
    public void setLockPassed(boolean lockPassed) { this.lockPassed = lockPassed; }
}
