/*
 * Gives the path of the cover folder inside the app's internal files directory, creating the
 * folder first. The path is returned whether or not mkdirs creates anything.
 */
package com.mm.android.logic.utility;

import com.mm.android.easy4ip.Easy4ipApplication;

import java.io.File;

public class StorageUtils {

    /** The folder of the device covers (<SN>.jpg, <SN>_<channel>.jpg), made when missing. */
    public static String getCoverDir() {
        File dir = new File(Easy4ipApplication.getInstance().getFilesDir(), "cover");
        dir.mkdirs();
        return dir.getPath();
    }
}
