/*
 * Writes the bitmap that MyApp.thumbnailBitmap holds to a new PNG as soon as the screen is
 * created, shows that bitmap, and sends the saved file to a share chooser on request. onCreate has
 * to run saveBitmap before any click can arrive, because the share button only works with the
 * savedFile it leaves behind. When the write fails, savedFile stays null and every share tap
 * repeats the error toast instead of sharing.
 */
package melrador.touchretouch.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import melrador.touchretouch.R;
import melrador.touchretouch.basiccommon.laservices.MyApp;
import melrador.touchretouch.utils.ImageUtils;

/**
 * Saves the Editor's result (MyApp.thumbnailBitmap) as a new PNG in the output folder, shows it
 * and offers to share it.
 */
public class vti_SaveShareAct extends Activity implements View.OnClickListener {
    ImageView imageView;
    Bitmap bitmap;
    /**
     * Null when the write in onCreate failed; onClick checks it before building a share intent.
     */
    File savedFile;

    /**
     * Writes the bitmap under a new name in ImageUtils.getOutputDirectory. Returns null if the
     * write fails.
     */
    private File saveBitmap(Bitmap bitmap) {
        // The current time in milliseconds gives each save its own name, so earlier images are not
        // overwritten unless two saves fall in the same millisecond.
        File file = new File(ImageUtils.getOutputDirectory(this),
                "IMG_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream whether compress succeeds or an IOException is
        // thrown, for example when the file cannot be opened; the failure case returns null.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private void shareFile(File file) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, "Created by :"
                + getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser lets the user pick a target app each time rather than using a default.
        startActivity(Intent.createChooser(share, "send"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_main_back:
                finish();
                break;
            case R.id.btn_share:
                // A null savedFile means the save in onCreate failed, so there is nothing to
                // share.
                if (savedFile != null) {
                    shareFile(savedFile);
                } else {
                    Toast.makeText(this, "Could not save image", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share);

        imageView = (ImageView) findViewById(R.id.img_saved);
        // The application object must already hold this bitmap when the screen starts; the same
        // bitmap is both saved and displayed.
        bitmap = ((MyApp) getApplication()).thumbnailBitmap;

        // Each run of onCreate writes another file, so recreating this activity saves the image
        // again.
        savedFile = saveBitmap(bitmap);
        if (savedFile == null) {
            Toast.makeText(this, "Could not save image", Toast.LENGTH_SHORT).show();
        }
        imageView.setImageBitmap(bitmap);

        findViewById(R.id.btn_main_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }
}
