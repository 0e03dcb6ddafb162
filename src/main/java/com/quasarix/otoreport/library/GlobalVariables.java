package com.quasarix.otoreport.library;

import android.app.Application;

/** The application object: state shared by the screens. */
public class GlobalVariables extends Application {
}
