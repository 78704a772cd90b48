/*
 * A self-inflating banner picks a random app promotion from the ad lists held statically on
 * SplashActivity and fills an icon, name, description, download count and star image from it. A
 * tap on the banner opens the store page of the app currently shown. Every constructor runs
 * initViews, which shows an ad from the recommended list right away. A later start call switches
 * lists and begins a Handler loop that re-picks an ad every refreshInterval milliseconds. That
 * loop is cancelled when the view is detached from its window.
 */
package melrador.touchretouch.basiccommon.adformat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adservice.model.AdApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

import melrador.touchretouch.R;
import melrador.touchretouch.basiccommon.laservices.AdConfig;
import melrador.touchretouch.basiccommon.laservices.BitmapUtils;
import melrador.touchretouch.basiccommon.laservices.MyApp;
import melrador.touchretouch.basiccommon.laservices.SplashActivity;

public class LASBannerAdView extends RelativeLayout{

	ImageView iconView;
	TextView nameView,descView,downloadCountView;
	ImageView playIcon,rateImage;
	RelativeLayout bannerLayout;
	LayoutInflater inflater;
	int adType;
	String[] colors = {"#145A32","#0E6251","#154360","#512E5F","#78281F"};
	/**
	 * Written by showRandomAd and read by the click listener, so a tap always resolves to
	 * whichever ad is on screen.
	 */
	int currentIndex = 0;
	ArrayList<AdApp> adList;
	Context context;
	Random random = new Random();
	/**
	 * Delay in milliseconds between refreshes; start overwrites it before the first post.
	 */
	int refreshInterval = 30000; //Every 30 Seconds
	
	public LASBannerAdView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initViews();
	}
	
	public LASBannerAdView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initViews();
	}

	public LASBannerAdView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initViews();
	}

	/**
	 * Tries the store app's market scheme first; if no activity handles it,
	 * ActivityNotFoundException triggers a second intent to the web store page for the same
	 * package.
	 */
	private void openStore(String packageName){
		try {
		  context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
		} catch (android.content.ActivityNotFoundException anfe) {
		   context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+packageName)));
		}
		
	}
	
	/**
	 * Counts below 1000 are shown as they are, so 500 gives "500"; 1500 gives "1.5K", 1999 rounds
	 * to "2K", 2500000 gives "2.5M". Negative counts take the first branch.
	 */
	private String formatCount(int downloadCount){
		String formattedCount;
		try {
			 //less than 1 Thousand
			if (downloadCount < 1000)
				formattedCount = String.valueOf(downloadCount);

			//between 1 Thousand and 1 million k
			else if (downloadCount >= 1000 && downloadCount < 1000000) {
				// The "#.#" pattern keeps at most one decimal and drops a trailing zero, so 2000
				// gives "2K" rather than "2.0K"; the int maximum 2147483647 gives "2.1B".
				DecimalFormat df = new DecimalFormat("#.#");
				formattedCount = df.format(downloadCount / ((float) (1000))) + "K";
			}

			//between 1 Million M and 1 Billion M
			else if (downloadCount >= 1000000 && downloadCount < 1000000000) {
				DecimalFormat df = new DecimalFormat("#.#");
				formattedCount = df.format(downloadCount / ((float) (1000000))) + "M";
			}

			//greater than 1 Billion B
			else {
				DecimalFormat df = new DecimalFormat("#.#");
				formattedCount = df.format(downloadCount / ((float) (1000000000))) + "B";
			}
		
		} catch (Exception e){
				formattedCount = String.valueOf(downloadCount);
		}
		return formattedCount;
	}
	
	private void blinkPlayIcon(){
		// Fades from fully opaque to invisible over 1000 ms, then REVERSE plays it back, so one
		// full blink cycle takes 2 seconds and repeats until the view stops it.
		Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(1000);      //You can manage the time of the blink with this parameter
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		playIcon.startAnimation(anim);
	}
	
	private void showRandomAd(){
		
		// Each pick is independent, so the same ad can come up on consecutive refreshes.
		currentIndex = random.nextInt(adList.size());

		String iconUrl = "http://ads.example/APICall/GetImageData.aspx?ImageName="+adList.get(currentIndex).getImageName()+"&Type=Exit";
		// The icon loads asynchronously while the text fields below are set at once. Until
		// onLoadingComplete fires, the previous ad's icon stays beside the new text. The context
		// must be an Activity whose application is MyApp for these casts to succeed.
		ImageLoader.getInstance().loadImage(iconUrl,((MyApp)((Activity) context).getApplication()).displayImageOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null){
					// Copying gives a mutable ARGB_8888 bitmap before it is handed to the scaling
					// helper.
					loadedImage = loadedImage.copy(Bitmap.Config.ARGB_8888, true);
					Bitmap scaledIcon = BitmapUtils.scaleToScreenWidth(loadedImage,context,1620);
					iconView.setImageBitmap(scaledIcon);

				}
			}
		});
		
		
		nameView.setText(adList.get(currentIndex).getAppName());
		descView.setText(adList.get(currentIndex).getDescription());
		// The download count is stored as a string and parsed here before formatting.
		int downloadCount = Integer.parseInt(adList.get(currentIndex).getDownloadCount());
		downloadCountView.setText(formatCount(downloadCount));
		Bitmap starBitmap = BitmapFactory.decodeResource(getResources(), AdConfig.starRatingIcons[random.nextInt(AdConfig.starRatingIcons.length)]);
		// Halves each dimension of the randomly chosen rating image, for example 100x40 becomes
		// 50x20.
		Bitmap resized = Bitmap.createScaledBitmap(starBitmap, (starBitmap.getWidth()/2), (starBitmap.getHeight()/2), true);
		rateImage.setImageBitmap(resized);
	}
	
	public void initViews(){
		View view = inflater.inflate(R.layout.ad_las_banneradview, this,true);
		iconView = (ImageView) view.findViewById(R.id.img_icon);
		nameView = (TextView) view.findViewById(R.id.txt_name);
		descView = (TextView) view.findViewById(R.id.txt_desc);
		playIcon = (ImageView) view.findViewById(R.id.img_playicon);
		bannerLayout = (RelativeLayout) view.findViewById(R.id.rl_bannerview);
		rateImage = (ImageView) view.findViewById(R.id.img_top_app_rate);
		downloadCountView = (TextView) view.findViewById(R.id.txt_top_app_download_count);

		// Type 0 matches none of the numbered cases in setAdSource, so the first ad always comes
		// from the recommended list.
		setAdSource(0);
		
		bannerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openStore(adList.get(currentIndex).getPackageName());
			}
		});
		blinkPlayIcon();
		
	}
	
	public void setAdSource(int adType){
		// When there are no recommended apps, the banner is hidden and adList keeps its previous
		// value.
		if(SplashActivity.hasRecommendedApps()) {
			this.setVisibility(View.VISIBLE);
			if(adType == 1){
				adList = SplashActivity.hotAds;
			} else if(adType == 2){
				adList = SplashActivity.exitAds;
			}else if(adType == 3){
				adList = SplashActivity.sponsoredAds;
			}else if(adType == 4){
				adList = SplashActivity.featuredAds;
			}else if(adType == 5){
				adList = SplashActivity.shuffledAds;
			} else{
				adList = SplashActivity.recommendedApps;
			}

			// A null or empty chosen list falls back to the recommended list, so type 1 with no
			// hot ads still shows a recommended app.
			if(adList == null || adList.size() == 0){
				adList = SplashActivity.recommendedApps;
			}
			showRandomAd();
		}
		else{
			this.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Type values 1 to 5 select the hot, exit, sponsored, featured or shuffled list, and any other
	 * value selects the recommended list. The first refresh is posted only when recommended apps
	 * exist.
	 */
	public void start(int adType,int refreshInterval){
		this.adType = adType;
		this.refreshInterval = refreshInterval;

		setAdSource(adType);
		if(SplashActivity.hasRecommendedApps()) {
			handler.postDelayed(refreshTask, refreshInterval);
		}
	}
		
	Handler handler = new Handler();
	/**
	 * Reposts itself after every run, so refreshing continues until onDetachedFromWindow removes
	 * it.
	 */
	Runnable refreshTask = new Runnable() {
		public void run() {
			showRandomAd();
			handler.postDelayed(refreshTask, refreshInterval);
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(refreshTask);
	}

}
