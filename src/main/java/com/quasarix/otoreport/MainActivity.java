package com.quasarix.otoreport;

import base.BaseActivity;

/** The main screen. */
public class MainActivity extends BaseActivity {
}
