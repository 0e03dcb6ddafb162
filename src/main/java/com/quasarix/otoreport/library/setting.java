package com.quasarix.otoreport.library;

/** App-wide display settings. */
public class setting {
    /** "yes" when a bottom navigation menu covers the foot of the screen. */
    public static String bottomMenu = "no";
    /** "id" for Indonesian formatting. */
    public static String language = "id";
}
