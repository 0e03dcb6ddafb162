package com.quasarix.otoreport.library;

import android.app.Application;

/** The application object: state shared by the screens. */
public class GlobalVariables extends Application {
    private boolean backToMain;

    /** Set by a screen just before it returns to MainActivity, which then re-reads the member. */
    public void setBackToMain(boolean backToMain) { this.backToMain = backToMain; }

    public boolean isBackToMain() { return backToMain; }
}
