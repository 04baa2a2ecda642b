package com.mm.android.easy4ip.share.views.popwindow;

/**
 * Makes the app's pop-up windows.
 */
public class PopWindowFactory {
}
