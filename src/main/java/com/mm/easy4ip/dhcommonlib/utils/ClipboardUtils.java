/*
 * Static helper that copies text to the system clipboard and confirms with a short toast.
 */
package com.mm.easy4ip.dhcommonlib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardUtils {

    /**
     * Puts text on the clipboard and tells the user so with toastText.
     */
    public static void copyText(Context context, String text, String toastText) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label and replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
    }
}
