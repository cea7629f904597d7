// Stand-in for the save-bitmap-and-share helper library, which no registry here serves: saves the image, then opens the share sheet.
package savebitmapandsharelib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Plain stand-in with the one member the app calls: save() puts the bitmap into the device's
 * images (MediaStore) under the given name and, when share is true, opens the share sheet with the
 * image (when it could be saved), the subject and the message.
 */
public class SaveAndShare {
    public static void save(Activity activity, Bitmap image, String imageName, String subject, String message, boolean share) {
        String saved = null;
        try {
            saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image, imageName, subject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!share) return;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(saved == null ? "text/plain" : "image/png");
        if (saved != null) send.putExtra(Intent.EXTRA_STREAM, Uri.parse(saved));
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(send, subject));
    }
}
