/*
 * Shows the user's saved images in a grid, or a message when there are none, with a back button
 * and a banner ad.
 */
package melrador.touchretouch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.List;

import melrador.touchretouch.R;
import melrador.touchretouch.basiccommon.ads.AdLoader;
import melrador.touchretouch.utils.ImageUtils;

public class vti_MyWorkActivity extends Activity implements View.OnClickListener,
		AdLoader.AdClosedListener {
	GridView gridView;
	MyWorkAdapter adapter;
	TextView emptyView;
	AdLoader adManager;
	private void setupAds() {
		adManager = new AdLoader(this, this);
		RelativeLayout adRoot = (RelativeLayout) findViewById(R.id.adViewContainer);
		AdView adView = (AdView) findViewById(R.id.adView);
		adManager.showBanner(adView, adRoot, false);
	}

	@Override
	public void onAdClosed(int actionId) {
		// No action ids are handled, so a closed ad leaves this screen unchanged.
		switch (actionId) {
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_work);
		gridView = (GridView) findViewById(R.id.list_all_videos);
		emptyView = (TextView) findViewById(R.id.txt_no_video);
		List<String> imageNames = ImageUtils
				.getSavedImagePaths(this);
		// The adapter is created only when there are paths; with none, the grid stays empty and
		// the message shows instead.
		if (imageNames.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			adapter = new MyWorkAdapter(vti_MyWorkActivity.this, this,
					imageNames);
			gridView.setAdapter(adapter);
		}
		findViewById(R.id.btn_main_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Ads are set up last, after the layout and the grid are in place.
		setupAds();
	}
}
