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
    File savedFile;

    /**
     * Writes the bitmap under a new name in ImageUtils.getOutputDirectory. Returns null if there
     * is no bitmap or the write fails.
     */
    private File saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        String dir = ImageUtils.getOutputDirectory(this);
        String name = "IMG_" + System.currentTimeMillis();
        File file = new File(dir, name + ".png");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + ".png");
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            out.flush();
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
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
        startActivity(Intent.createChooser(share, "send"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_main_back:
                finish();
                break;
            case R.id.btn_share:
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
        bitmap = ((MyApp) getApplication()).thumbnailBitmap;

        savedFile = saveBitmap(bitmap);
        if (savedFile == null) {
            Toast.makeText(this, "Could not save image", Toast.LENGTH_SHORT).show();
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }

        findViewById(R.id.btn_main_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }
}
