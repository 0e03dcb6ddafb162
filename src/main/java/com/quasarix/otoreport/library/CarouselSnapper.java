package com.quasarix.otoreport.library;

import androidx.recyclerview.widget.LinearSnapHelper;

/** Snaps a banner carousel to the banner nearest the centre. */
public class CarouselSnapper extends LinearSnapHelper {
}
