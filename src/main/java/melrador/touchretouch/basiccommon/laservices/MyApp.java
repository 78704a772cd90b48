/*
 * Application object that configures the global Universal Image Loader once at process start and
 * builds the display options that list adapters pass with each load. It also holds shared bitmap
 * and URI fields for the process lifetime. On request, it starts OneSignal push handling, but only
 * when the stored ad preference enables it.
 */
package melrador.touchretouch.basiccommon.laservices;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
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
    public Bitmap selectedBitmap = null;

    /**
     * Must run before any ImageLoader.getInstance().loadImage call, and onCreate runs it first. It
     * sets thread priority to 5 - 2 = 3, keeps one cached size per image in memory, uses
     * MD5-hashed disk file names, allows 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, and
     * serves the newest requests first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    public DisplayImageOptions displayImageOptions;

    /**
     * Called from SplashActivity after the settings response stores the OneSignal flag, so it
     * reads the fresh value; with the flag off, nothing starts.
     */
    public void initOneSignal() {
        if (AdPreferences.getInstance(getApplicationContext())
                .isOneSignal()){
            OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true).init();
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();

        initImageLoader(getApplicationContext());

        // The launcher icon stands in while loading, for an empty URI and on failure; RGB_565 uses
        // two bytes per pixel and has no alpha.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

}
