/* Stand-in for the device camera, written for this app: the scanner screen (QRCodeActivity) takes
   one frame at a time from it. A frame is the image file named by the JVM system property
   xinyunlian.camera.frame; with the property unset or the file unreadable there is no frame. */
package com.synolix.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScanCamera {

    public static final String FRAME_PROPERTY = "xinyunlian.camera.frame";

    /** The current frame, or null when there is none. */
    public static Bitmap takeFrame() {
        String path = System.getProperty(FRAME_PROPERTY);
        if (path == null)
            return null;
        // a stream, not decodeFile: Robolectric's legacy decodeFile gives a blank bitmap for a missing file
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
