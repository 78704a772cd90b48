package melrador.touchretouch.basiccommon.laservices;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.onesignal.OneSignal;

import melrador.touchretouch.R;
import melrador.touchretouch.basiccommon.ads.AdPreferences;

public class MyApp extends Application {
    public Bitmap splashBitmap = null;
    public Bitmap defaultBitmap = null;
    public Bitmap cachedBitmap = null;
    public Bitmap previewBitmap = null;
    public Bitmap thumbnailBitmap = null;
    public Uri imageUri;

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.a(3);
        config.a();
        config.a(new com.d.a.a.a.b.c());
        config.b(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.b();
        ImageLoader.a().init(config.c());
    }

    public DisplayImageOptions displayImageOptions;

    public void initOneSignal() {
        if (AdPreferences.getInstance(getApplicationContext())
                .isOneSignal()){
            OneSignal.a(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).a(true).a();
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();

        initImageLoader(getApplicationContext());

        displayImageOptions = new DisplayImageOptions.Builder()
                .a(R.mipmap.ic_launcher)
                .b(R.mipmap.ic_launcher)
                .c(R.mipmap.ic_launcher)
                .a(true)
                .b(true)
                .c(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .a();
    }

}
