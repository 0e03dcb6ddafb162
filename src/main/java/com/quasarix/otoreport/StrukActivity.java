package com.quasarix.otoreport;

import base.BaseActivity;

/** A destination screen; its content belongs to the rest of the program. */
public class StrukActivity extends BaseActivity {
}
