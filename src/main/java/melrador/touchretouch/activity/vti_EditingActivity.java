/*
 * Hosts the photo editor: the photo held by the application object is scaled to a square as wide
 * as the screen and shown, with public methods for applying a filter, setting an overlay and
 * adding stickers. Filters run on a background task through GPUImage and replace sourceBitmap, and
 * any overlay is then screen-blended back on top. Stickers stack in a container above the photo,
 * and only one is in edit mode at a time. Saving snapshots the photo container into the
 * application object and opens the save/share screen, on every fourth save after an interstitial
 * ad.
 */
package melrador.touchretouch.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.lzyzsd.circleprogress.CircleProgress;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

import melrador.touchretouch.EditorOptions;
import melrador.touchretouch.R;
import melrador.touchretouch.basiccommon.ads.AdLoader;
import melrador.touchretouch.basiccommon.adformat.LASFlotingAdsView;
import melrador.touchretouch.basiccommon.laservices.MyApp;
import melrador.touchretouch.sticker.StickerItem;
import melrador.touchretouch.sticker.StickerView;
import melrador.touchretouch.utils.ImageUtils;
import melrador.touchretouch.filter.EffectPickerFragment;
import melrador.touchretouch.filter.FilterPickerFragment;
import melrador.touchretouch.filter.StylePickerFragment;
import melrador.touchretouch.filter.TextFragment;

public class vti_EditingActivity extends AppCompatActivity implements
		View.OnClickListener, AdLoader.AdClosedListener {
	ProgressDialog progressDialog;
	/**
	 * Written by runFilter on the task's background thread and read in onPostExecute on the UI
	 * thread once the task has finished.
	 */
	Bitmap filteredBitmap;
	ImageView photoView;
	/**
	 * overlayBitmap stays null until setOverlay runs; sourceBitmap is the current base image and
	 * is replaced by each filter result.
	 */
	Bitmap overlayBitmap, sourceBitmap;
	int toolIndex = 0;
	/**
	 * Display size in pixels; only x is used, so the photo and the overlay are x by x squares.
	 */
	Point screenSize;
	int overlayIndex = 0;
	FrameLayout stickerContainer;
	/**
	 * Action id passed to the ad loader and matched in onAdClosed to run the save path; as a
	 * constant it can serve as a switch label.
	 */
	public final int saveRequestCode = 33;
	RelativeLayout mainLayout;
	FrameLayout photoContainer;
	private TabLayout tabLayout;
	/**
	 * Kept in the same order as the container's children, bottom to top, so the last entry is the
	 * sticker drawn on top.
	 */
	private ArrayList<StickerView> stickers;
	private StickerView selectedSticker;
	private ViewPager viewPager;
	/**
	 * Set on the UI thread by applyFilter before the task starts, and read by runFilter on the
	 * background thread.
	 */
	int filterIndex;
	/**
	 * Zero until the first layout pass measures photoContainer.
	 */
	int photoWidth, photoHeight;
	AdLoader adManager;
	public int saveClickCount = 0;
	public int clickCount = 0;
	Random random = new Random();

	/**
	 * Wraps the bitmap in a sticker view tagged with id, wires its touch callbacks, places it on
	 * top of the stack and selects it.
	 */
	private void addStickerView(Bitmap bitmap, final String id) {

		final StickerView stickerView = new StickerView(this);
		stickerView.setIsText(true);
		stickerView.setBitmap(bitmap);

		stickerView.setTag(id);

		stickerView
				.setOperationListener(new StickerView.OperationListener() {
					@Override
					public void onBringToFront(final StickerView stickerView) {

						// The touched sticker is selected even when it is already on top.
						selectSticker(stickerView);
						// A sticker that is already last in the list is already on top, so nothing
						// moves.
						final int currentIndex = stickers.indexOf(stickerView);
						if (currentIndex == stickers.size() - 1) {
							return;
						}
						// Removing the view and adding it again makes it the container's last
						// child, drawn above the others; the list is reordered the same way, e.g.
						// [A, B, C] with A touched becomes [B, C, A].
						final StickerView touchedSticker = stickers.remove(currentIndex);
						stickerContainer.removeView(touchedSticker);
						stickerContainer.addView(touchedSticker);
						stickers.add(touchedSticker);
					}

					@Override
					public void onStickerClicked(StickerView stickerView) {
						String tag = stickerView.getTag().toString();
					}

					@Override
					public void onTextEdit(StickerView stickerView) {
						String tag = stickerView.getTag().toString();
						if (tag.startsWith("T")) {
							for (StickerItem item : EditorOptions.stickerItems) {
								if (tag.equals(item.id)) {

									for (StickerItem item1 : EditorOptions.stickerItems) {
										if (tag.equals(item1.id)) {
										}
									}

								}
							}
						}

					}

					@Override
					public void onDelete(StickerView stickerView) {

						stickers.indexOf(stickerView);
						String tag = stickerView.getTag().toString();
						// Iterates a copy so entries can be removed from stickers inside the loop;
						// every sticker with the same tag is removed, which covers repeated random
						// ids.
						for (StickerView sticker : new ArrayList<>(stickers)) {
							String id = sticker.getTag().toString();
							if (tag.equals(id)) {
								stickerContainer.removeView(sticker);
								stickers.remove(sticker);
							}
						}
					}
				});
		// An older view with the same id is taken out of the container first, so two views with
		// one id are not shown together.
		for (StickerView sticker : stickers) {
			String stickerId = sticker.getTag().toString();
			if (id.equals(stickerId)) {
				stickerContainer.removeView(sticker);
				break;
			}
		}

		// All stickers share one layout params object, so the size set after layout applies to
		// each of them.
		stickerContainer.addView(stickerView, stickerLayoutParams);
		stickers.add(stickerView);
		selectSticker(stickerView);

	}

	/**
	 * Starts as match-parent and is resized to photoContainer's measured size once layout
	 * finishes.
	 */
	FrameLayout.LayoutParams stickerLayoutParams;

	private void setupViewPager(ViewPager viewPager) {

		// Tab order follows the order of the addFragment calls: effect, filter, sticker, text.
		TabAdapter adapter = new TabAdapter(getSupportFragmentManager());

		adapter.addFragment(new EffectPickerFragment(), "EFFECT");
		adapter.addFragment(new FilterPickerFragment(), "FILTER");
		adapter.addFragment(new StylePickerFragment(), "STICKER");
		adapter.addFragment(new TextFragment(), "TEXT");
		viewPager.setAdapter(adapter);
	}

	/**
	 * Shows a progress dialog, runs the chosen filter off the UI thread, then shows the result and
	 * blends any overlay back in.
	 */
	private class FilterTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Its own dialog, separate from the activity's progressDialog field.
		 */
		private ProgressDialog progressDialog;

		public FilterTask(vti_EditingActivity activity) {
			progressDialog = new ProgressDialog(activity);
		}

		protected Void runFilterInBackground(Void... voids) {
			runFilter();
			return null;
		}

		protected void showFilterResult(Void result) {
			photoView.setImageBitmap(filteredBitmap);
			// The filtered image becomes the base that composeOverlay blends onto.
			sourceBitmap = filteredBitmap;
			// Without this the overlay would disappear, because the line above shows only the
			// filtered bitmap.
			if (overlayBitmap != null) refreshPhoto();
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Please wait...");
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return runFilterInBackground(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			showFilterResult(result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Keeps at most one sticker in edit mode: the previous selection is switched off before the
	 * new one is switched on.
	 */
	private void selectSticker(final StickerView stickerView) {
		if (selectedSticker != null) selectedSticker.setInEdit(false);
		selectedSticker = stickerView;
		stickerView.setInEdit(true);
	}

	class TabAdapter extends FragmentPagerAdapter {
		/**
		 * Parallel lists: the title at an index names the fragment at the same index.
		 */
		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String> titles = new ArrayList<>();

		public TabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		public void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}

	// blends the overlay onto the photo in SCREEN mode
	private Bitmap composeOverlay() {
		Paint paint = new Paint();
		// SCREEN gives 1-(1-a)(1-b) per channel, so it only lightens: a black overlay pixel leaves
		// the photo as it is, a white one turns it white, and 0.5 over 0.5 gives 0.75.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		// Needs overlayBitmap to be set; the output has sourceBitmap's size, and the overlay is
		// drawn at the origin and clipped to it.
		Bitmap newImage = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newImage);
		canvas.drawBitmap(sourceBitmap, 0, 0, null);
		canvas.drawBitmap(overlayBitmap, 0, 0, paint);
		canvas.save();

		return newImage;
	}

	private void setupAds() {
		adManager = new AdLoader(this, this);
		adManager.loadInterstitial(false);
	}


	public void addSticker(Bitmap bitmap) {
		// Ids are S followed by 0 to 99999 and may repeat; a null bitmap adds nothing.
		final String id = "S" + random.nextInt(100000);
		if (bitmap != null) {
			addStickerView(bitmap, id);
		}
	}


	@Override
	public void onAdClosed(int actionId) {
		// Only the save code is handled; any other action id does nothing.
		switch (actionId) {
			case saveRequestCode: {
				// Edit mode is turned off first so the sticker is captured out of edit mode in the
				// snapshot.
				if (selectedSticker != null) selectedSticker.setInEdit(false);
				((MyApp) getApplication()).thumbnailBitmap = ImageUtils.getBitmapFromView(photoContainer);
				// The save screen starts only after the container snapshot is stored in the
				// application object, which carries it across.
				Intent intent = new Intent(vti_EditingActivity.this,
						vti_SaveShareAct.class);
				startActivity(intent);
			}
			break;

		}
	}

	CircleProgress circleProgress;

	public void setOverlay(int index) {
		overlayIndex = index;
		// index must be valid for EditorOptions.overlayResIds; the overlay is scaled to the same
		// width-square as sourceBitmap so the two line up at the origin.
		overlayBitmap = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(),
								EditorOptions.overlayResIds[overlayIndex]),
				screenSize.x, screenSize.x, true);
		photoView.setImageBitmap(composeOverlay());
	}

	public void addStickerFromResource(int index) {

		final String id = "S" + random.nextInt(100000);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				EditorOptions.stickerResIds[index]);
		addStickerView(bitmap, id);
	}

	/**
	 * Maps a type index from 0 to 24 to a configured GPUImage filter, and any other value throws
	 * IllegalStateException; type 0 is the plain pass-through filter.
	 */
	public GPUImageFilter createFilter(int type) {
		GPUImageFilter filter = null;
		switch (type) {
			case 0:
				filter = new GPUImageFilter();
				break;
			case 1:
				filter = new GPUImageContrastFilter(2.0f);
				break;
			case 2:
				filter = new GPUImageGammaFilter(2.0f);
				break;
			case 3:
				filter = new GPUImageBrightnessFilter(0.2f);
				break;
			case 4:
				filter = new GPUImageGrayscaleFilter();
				break;
			case 5:
				filter = new GPUImageSepiaFilter();
				break;
			case 6:
				filter = new GPUImageSharpenFilter();
				((GPUImageSharpenFilter) filter).setSharpness(2.0f);
				break;
			case 7:
				filter = new GPUImageEmbossFilter();
				break;
			case 8:
				filter = new GPUImagePosterizeFilter();
				break;
			case 9:
				filter = new GPUImageSaturationFilter(1.8f);
				break;
			case 10:
				filter = new GPUImageExposureFilter(0.3f);
				break;
			case 11:
				filter = new GPUImageHighlightShadowFilter(0.8f, 1.4f);
				break;
			case 12:
				filter = new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
				break;
			case 13:
				filter = new GPUImageRGBFilter(1.1f, 1.2f, 0.8f);
				break;
			case 14:

				filter = new GPUImageWhiteBalanceFilter(4066, 0.7f);
				break;

		case 15:
			PointF centerPoint = new PointF();
			centerPoint.x = 0.5f;
			centerPoint.y = 0.5f;
			filter = new GPUImageVignetteFilter(centerPoint, new float[]{
					0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
			break;
			case 16:

				filter = new GPUImageToneCurveFilter();

				// The tone curve is read from a raw resource stream each time type 16 is chosen.
				InputStream is = getResources().openRawResource(
						R.raw.tone_cuver_sample);
				((GPUImageToneCurveFilter) filter).setFromCurveFileInputStream(is);
				break;
			case 17:
				filter = new GPUImageLookupFilter();
				((GPUImageLookupFilter) filter)
						.setBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.lookup_amatorka));
				break;
			case 18:
				filter = new GPUImageGaussianBlurFilter();
				break;
			case 19:
				filter = new GPUImageCrosshatchFilter();
				break;
			case 20:
				filter = new GPUImageKuwaharaFilter();
				break;
			case 21:
				filter = new GPUImageRGBDilationFilter();
				break;
			case 22:
				filter = new GPUImageSketchFilter();
				break;
			case 23:
				filter = new GPUImageCGAColorspaceFilter();
				break;
		case 24:
			filter = new GPUImageLevelsFilter();
			((GPUImageLevelsFilter) filter)
					.setMin(0.0f, 3.0f, 1.0f);
			break;
			default:
				throw new IllegalStateException("No filter of that type!");
		}
		return filter;
	}

	public void applyFilter(int type) {
		filterIndex = type;
		// A new task is needed for each call, since an AsyncTask instance can be executed only
		// once.
		new FilterTask(this).execute();
	}

	/**
	 * Requires overlayBitmap to be non-null, because composeOverlay draws it.
	 */
	public void refreshPhoto() {
		photoView.setImageBitmap(composeOverlay());
	}

	/**
	 * Runs on the background thread; gpuImage still holds the image set in onCreate, so each
	 * filter starts from that scaled photo and not from an earlier result.
	 */
	public void runFilter() {
		GPUImageFilter filter = createFilter(filterIndex);
		gpuImage.setFilter(filter);
		filteredBitmap = gpuImage.getBitmapWithFilterApplied();
	}

	GPUImage gpuImage;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_main_back:
				finish();
				break;
			case R.id.img_save:

				// an interstitial is shown on every fourth save
				saveClickCount++;
				// For example, saves 1 to 3 go straight to the save path, and save 4 passes
				// saveRequestCode to the interstitial.
				if (saveClickCount % 4 == 0) {
					adManager
							.showInterstitial(saveRequestCode, false);
				} else {
					// Calling the ad callback directly reuses the single save path.
					onAdClosed(saveRequestCode);
				}
				break;

			default:
				break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_editing);

		circleProgress = (CircleProgress) findViewById(R.id.circle_progress);

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Please wait...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);

		stickerContainer = (FrameLayout) findViewById(R.id.rl_sticker);
		Display display = getWindowManager().getDefaultDisplay();
		screenSize = new Point();
		display.getSize(screenSize);
		// Edited images are square, screen width by screen width.
		EditorOptions.imageSize = new Point(screenSize.x, screenSize.x);

		photoView = (ImageView) findViewById(R.id.img_photo);
		mainLayout = (RelativeLayout) findViewById(R.id.rl_main_layout);
		photoContainer = (FrameLayout) findViewById(R.id.rl_photo);

		// Expects splashBitmap to be set on the application object before this screen opens.
		sourceBitmap = Bitmap.createScaledBitmap(
				((MyApp) getApplication()).splashBitmap, screenSize.x,
				screenSize.x, true);
		photoView.setImageBitmap(sourceBitmap);
		gpuImage = new GPUImage(this);
		gpuImage.setImage(sourceBitmap);

		stickerLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		photoContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						// Measured sizes are known only after layout. The listener removes itself
						// on the first call so it runs once. Below Jelly Bean only the older method
						// name exists.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							photoContainer
									.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							photoContainer
									.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
						// These measured sizes become the shared sticker size.
						photoWidth = photoContainer.getMeasuredWidth();
						photoHeight = photoContainer.getMeasuredHeight();

						stickerLayoutParams.width = photoWidth;
						stickerLayoutParams.height = photoHeight;

					}
				});

		((LASFlotingAdsView) findViewById(R.id.lasfloat)).showAd(1);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		setupViewPager(viewPager);
		stickers = new ArrayList<StickerView>();
		stickerContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping outside any sticker ends edit mode but keeps selectedSticker set, so
				// later calls still refer to it.
				if (selectedSticker != null) selectedSticker.setInEdit(false);
			}
		});
		findViewById(R.id.img_save).setOnClickListener(this);
		findViewById(R.id.btn_main_back).setOnClickListener(this);
		setupAds();
	}
}
