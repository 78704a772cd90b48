/*
 * Shows recommended apps in a RecyclerView grid. Each cell gets a name, a formatted download count
 * and an image that starts as a scaled asset background and is replaced when the remote image
 * arrives. Tapping a cell opens the app's store page by package name, trying the market: scheme
 * first and falling back to a web URL. Row data is read from SplashActivity.recommendedApps by
 * position, while the item count comes from items, so the two must be the same list, which is what
 * the exit screen passes.
 */
package melrador.touchretouch.basiccommon.laservices;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adservice.model.AdApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import melrador.touchretouch.R;

public class ExploreAppsAdapter extends RecyclerView.Adapter {

    Context context;
    Activity hostActivity;
    public ArrayList<AdApp> items = null;

    public ExploreAppsAdapter(Context context, ArrayList<AdApp> adList) {
        this.context = context;
        // The context must be an Activity, because its Application is later cast to MyApp to reach
        // the shared image options.
        hostActivity = (Activity) context;

        this.items = adList;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AppViewHolder)holder, position);
    }

    /**
     * The item id is the position itself, so ids stay stable only while the list order does not
     * change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rounds to two decimals at thousand-based steps. For example, 4500 gives exponent 3 and
     * "4.5k", and 1234567 gives exponent 6 and "1.23m". For 12000, log10 is about 4.08, which is
     * lowered to 3 and gives "12.0k". Counts under 1000, and 0, come back as plain digits.
     */
    public static String formatCount(Integer count) {

        String[] suffixes = new String[]{"k", "m", "b", "t"};

        int exponent = (count != 0 ? (int) Math.log10(count) : 0);

        if (exponent >= 3) {
            // Lowers the exponent to the nearest multiple of 3 so that exponent/3 - 1 indexes the
            // suffixes array.
            while (exponent % 3 != 0) {
                exponent--;
            }
        }

        return (exponent >= 3 ? ((double) Math.round((count / Math.pow(10.00, exponent)) * 100) / 100) + suffixes[(exponent / 3) - 1] : count + "");
    }

    public AppViewHolder createHolder(ViewGroup parent, int type) {

        // Replaces the stored context with the parent's, which bindHolder then uses for asset
        // loading, scaling and starting the store activity.
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ad_adapter_explore_apps, parent, false);
        return new AppViewHolder(itemView);
    }

    public void bindHolder(AppViewHolder holder, final int position) {
        holder.nameView.setText(SplashActivity.recommendedApps.get(position).getAppName());
        // Appending "0" to the count text before parsing multiplies it by ten, so a count of 12 is
        // shown as "120".
        holder.downloadsView.setText(formatCount(Integer.valueOf(SplashActivity.recommendedApps
                .get(position).getDownloadCount() + "0")));

        String bgImagePath = AdConfig.imageFolder + AdConfig.topBgImage;
        Bitmap bgImage = BitmapUtils.loadAssetBitmap(context, bgImagePath);

        // The placeholder is scaled against a 1080 px reference, while the remote image below is
        // scaled against 720.
        Bitmap scaledBgImage = BitmapUtils.scaleToScreenWidth(bgImage, context, 1080);

        holder.icon.setImageBitmap(scaledBgImage);

        String imageUrl = "http://ads.example/APICall/GetImageData.aspx?ImageName=" +
                SplashActivity.recommendedApps.get(position).getImageName() + "&Type=Exit";

        // The URL is stored as the view's tag so the callback can tell whether the holder has
        // since been rebound to another position; a late image for an old position is dropped.
        holder.icon.setTag(imageUrl);
        ImageLoader.getInstance().loadImage(imageUrl, ((MyApp) hostActivity.getApplication()).displayImageOptions,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Also skips a null bitmap, leaving the placeholder in place.
                        if (loadedImage != null && imageUrl.equals(holder.icon.getTag())) {
                            Bitmap scaledImage = BitmapUtils.scaleToScreenWidth(loadedImage,
                                    context, 720);
                            holder.icon.setImageBitmap(scaledImage);
                        }
                    }
                });

        // The package name is kept in the container's tag, so the click listener reads it from the
        // clicked view rather than capturing the position.
        holder.containerLayout.setTag(SplashActivity.recommendedApps.get(position).getPackageName());

        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = v.getTag().toString();
                // If no activity handles market: links, the ActivityNotFoundException is caught
                // and the same package is opened through an http store URL instead.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView nameView;
        TextView downloadsView;
        RelativeLayout containerLayout;

        public AppViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.img_explore_app_icon);
            nameView = (TextView) view.findViewById(R.id.txt_explore_app_name);
            // The selected state is what lets a marquee ellipsize scroll a long name.
            nameView.setSelected(true);
            downloadsView = (TextView) view.findViewById(R.id.txt_downloads);
            containerLayout = (RelativeLayout) view.findViewById(R.id.rl_explore_app_single_main);
        }
    }

}
