/*
 * Full-screen ad activity that shows one app from the ad group given by the "Adgroup" extra: its
 * icon, banner, name and description. startAds chooses the list and shows a random entry at once,
 * then refreshTask reposts itself so a new random entry is shown every 30 seconds until onDestroy
 * removes it. Tapping the ad area opens the store page for whichever entry adPosition currently
 * holds, and the close image finishes the activity.
 */
package melrador.touchretouch.basiccommon.adformat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adservice.model.AdApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Random;

import melrador.touchretouch.R;
import melrador.touchretouch.basiccommon.laservices.BitmapUtils;
import melrador.touchretouch.basiccommon.laservices.MyApp;
import melrador.touchretouch.basiccommon.laservices.SplashActivity;

public class LASInterstitialAdActivity extends Activity{
	
	
	ArrayList<AdApp> adList;
	
 
	ImageView iconView, bannerView, closeView;
	TextView nameView, descView;
	RelativeLayout adLayout;
	
	int adGroup;
	
    int adPosition = 0;
    Random random = new Random();
	
    
    /**
     * The name and description are set straight away, but the icon and banner arrive later in
     * their load callbacks, so the text can change before the images do. adList must be non-empty
     * here.
     */
    private void refreshAd(){
    	adPosition = random.nextInt(adList.size());
    	
    	String url = "http://adserver.example/APICall/GetImageData.aspx?ImageName="
				+ adList.get(adPosition).getImageName() + "&Type=Exit";

		ImageLoader.getInstance()
				.loadImage(url,
						 ((MyApp) getApplication()).displayImageOptions,
						new SimpleImageLoadingListener() {
							public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {

								if (loadedImage != null) {
									
									// Each loaded image is copied to a mutable ARGB_8888 bitmap
									// and passed to BitmapUtils.scaleToScreenWidth with 720 before
									// it is displayed.
									Bitmap b = loadedImage.copy(Bitmap.Config.ARGB_8888, true);
									b = BitmapUtils.scaleToScreenWidth(b, LASInterstitialAdActivity.this, 720);
									iconView.setImageBitmap(b);	
							}
								}
				});
		
		url = "http://adserver.example/APICall/GetImageData.aspx?ImageName="
				+ adList.get(adPosition).getBannerImageName() + "&Type=Exit";			
		
		ImageLoader.getInstance()
				.loadImage(url,
						 ((MyApp) getApplication()).displayImageOptions,
						new SimpleImageLoadingListener() {
							public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {

								if (loadedImage != null) {
									Bitmap b = loadedImage.copy(Bitmap.Config.ARGB_8888, true);
									b = BitmapUtils.scaleToScreenWidth(b, LASInterstitialAdActivity.this, 720);
									bannerView.setImageBitmap(b);
									
								}
															}
				});
		
		
		nameView.setText(adList.get(adPosition).getAppName());
		descView.setText(adList.get(adPosition).getDescription());

    }
    
    
	private void openStore(String packageName) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ packageName)));
		}
	}
	
	int intervalMs = 30000;
	
	Handler handler = new Handler();
	
	/**
	 * Each run reposts itself, so one post in startAds gives a refresh every intervalMs until
	 * onDestroy removes the callback.
	 */
	Runnable refreshTask = new Runnable() {
		
		@Override
		public void run() {
			
			refreshAd();
			
			handler.postDelayed(refreshTask, intervalMs);
		}
	};
	
	/**
	 * Uses the same mapping as the floating view: 1 to 5 name a list, anything else or an empty
	 * list gives recommendedApps. With no recommended apps it finishes without scheduling
	 * refreshes.
	 */
	public void startAds(int group)
	{
		
		Log.e("data",""+SplashActivity.hasRecommendedApps());
		if (SplashActivity.hasRecommendedApps()) {
			
			if(group==1)
				adList = SplashActivity.hotAds;
			else if(group==2)
			{
				adList = SplashActivity.exitAds;
			}
			else if(group==3)
			{
				adList = SplashActivity.sponsoredAds;
			}
			else if(group==4)
			{
				adList = SplashActivity.featuredAds;
			}
			else if(group==5)
			{
				adList = SplashActivity.shuffledAds;
			}
			else
			{
				adList=SplashActivity.recommendedApps;
			}
			
			
			if(adList==null||adList.size()==0){
				adList=SplashActivity.recommendedApps;
			}
				
			refreshAd();
			
			handler.postDelayed(refreshTask, intervalMs);		
		}
		else
		{
			finish();
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ad_las_interstitial);
		
		adGroup = getIntent().getIntExtra("Adgroup", 0);
		
		closeView = (ImageView) findViewById(R.id.img_close);
		bannerView = (ImageView) findViewById(R.id.img_banner);
		iconView = (ImageView) findViewById(R.id.img_icon);
		nameView = (TextView) findViewById(R.id.txt_name);
		descView = (TextView) findViewById(R.id.txt_desc);
		
		adLayout  = (RelativeLayout) findViewById(R.id.rl_adview);
		
		// Must follow the findViewById calls, because refreshAd writes into those views.
		startAds(adGroup);
		
		adLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Uses adPosition at the moment of the tap, which is the entry whose name and
				// description are showing.
				openStore(adList.get(adPosition).getPackageName());				
			}
		});
		
		closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Removes the pending refresh so the self-reposting task stops with the activity.
		handler.removeCallbacks(refreshTask);
		super.onDestroy();
	}
	
}
