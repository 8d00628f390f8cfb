/*
 * The host's image decoder with the file form (descriptor and length) that SDK 35 calls to decode
 * an image file, as MediaStore's insertImage does. Robolectric's legacy decoder does not implement
 * that form, so the framework gets no decoder and throws a NullPointerException; this one reads
 * the file as a stream, which the legacy decoder handles. Runs that save to the gallery use it.
 */
package standin;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
        return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
    }
}
