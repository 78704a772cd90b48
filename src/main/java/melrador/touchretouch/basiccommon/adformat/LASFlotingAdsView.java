/*
 * Shows a draggable floating ad bubble built from a downloaded app icon laid over a background
 * drawable, and snaps it to the nearest side edge with a damped swing when it is let go. showAd
 * picks a random ad from a group list kept in SplashActivity, loads its image through ImageLoader,
 * and hands the result to showFloatingAd, which rebuilds the child views and attaches the touch
 * handler. A quick tap opens the ad's store page. Holding for 600 ms shows a close target at the
 * bottom, and dropping the bubble there hides the whole layout. Drag state lives in fields shared
 * between the touch listener and the slide timers.
 */
package melrador.touchretouch.basiccommon.adformat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adservice.model.AdApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Random;

import melrador.touchretouch.R;
import melrador.touchretouch.basiccommon.laservices.BitmapUtils;
import melrador.touchretouch.basiccommon.laservices.MyApp;
import melrador.touchretouch.basiccommon.laservices.SplashActivity;

public class LASFlotingAdsView extends RelativeLayout {

	ImageView floatingView;
	Bitmap composedBitmap;
	Bitmap closeIcon, closeIconPressed;
	ImageView closeButton;
	/**
	 * Raw screen coordinates of the finger at ACTION_DOWN; each move and up is measured against
	 * these.
	 */
	private int touchDownX, touchDownY;
	/**
	 * Bubble margins at ACTION_DOWN; the finger's offset is added to these to get the new
	 * position.
	 */
	private int viewStartX, viewStartY;
	String packageName;
	private Point screenSize = new Point();
	/**
	 * Records which edge the last snap chose.
	 */
	private boolean onLeftSide = true;
	
	private String emptyText = "";
	
	Context context;
	
	public LASFlotingAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		closeIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ads_remove);
		closeIconPressed = BitmapFactory.decodeResource(getResources(),
				R.drawable.ads_remove_selected);
		
	}
	
	/**
	 * Decaying cosine used as an offset from the resting edge; amplitude is a pixel distance here,
	 * not a time. At time 0 it returns amplitude, and by time 100 the envelope exp(-5.5) is about
	 * 0.004, so the offset has almost died out.
	 */
	private double dampedOscillation(long time, long amplitude) {
		return amplitude * Math.exp(-0.055 * time) * Math.cos(0.08 * time);
	}

	/**
	 * Centres the ad icon on the background drawable and returns a new ARGB_8888 bitmap the size
	 * of the background. For example, a 300x300 background and a 150x150 icon place the icon at
	 * (75, 75).
	 */
	private Bitmap composeAdBitmap(Bitmap adIcon) {

		Bitmap base = BitmapFactory.decodeResource(context.getResources(), R.drawable.ad_floting_bg);
		Bitmap composed = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
		// The icon is first forced to 100x100, then passed to BitmapUtils.scaleToScreenWidth with
		// 1080, so the drawn size depends on that helper.
		Bitmap icon = Bitmap.createScaledBitmap(adIcon, 100, 100, true);

		icon = BitmapUtils.scaleToScreenWidth(icon, context, 1080);
		
		Canvas canvas = new Canvas(composed);

		canvas.drawBitmap(base, 0, 0, null);
		canvas.drawBitmap(icon, (base.getWidth()/2)-(icon.getWidth()/2), (base.getHeight()/2)-(icon.getHeight()/2), null);
		
		canvas.save();
		Log.e("size", base.getWidth() + ", " + base.getHeight()+" : "+composed.getWidth() + ", " + composed.getHeight());
        return composed;
    }

	/**
	 * Chooses an edge from the finger's raw x at release: on a 1080 px screen, x of 540 or less
	 * goes left and 541 or more goes right.
	 */
	private void snapToSide(final int endX) {
		/*
		 * event.getRawX()
		 */

		if (endX <= (int) screenSize.x / 2) {

			onLeftSide = true;
			slideToLeft(endX);
		} else {
			onLeftSide = false;
			slideToRight(endX);
		}
	}

	private void slideToLeft(int startX) {

		/*
		 * leftMargin
		 */
		final int amplitude = screenSize.x - startX;
		// A 500 ms timer with 5 ms ticks gives a step count of about 0 to 100, matching the window
		// in which dampedOscillation dies out.
		new CountDownTimer(500, 5) {

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatingView
					.getLayoutParams();

			public void onTick(long millisUntilFinished) {
				// calculate here damped oscillation across time
				long time = (500 - millisUntilFinished) / 5;
				// With a 1080 px screen and startX 300, amplitude is 780, so the first tick puts
				// leftMargin at -780 and it then swings in toward 0.
				params.leftMargin = 0 - (int) dampedOscillation(time, amplitude);
				updateViewLayout(floatingView, params);
			}

			public void onFinish() {
				params.leftMargin = 0;// final position of floatingView
				updateViewLayout(floatingView, params);
			}
		}.start();
	}

	/**
	 * Animates toward the right edge, where leftMargin equals screen width minus bubble width and
	 * the offset is added to it.
	 */
	private void slideToRight(int startX) {

		/*
		 * leftMargin
		 */
		final int amplitude = startX;
		new CountDownTimer(500, 5) {

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatingView
					.getLayoutParams();

			public void onTick(long millisUntilFinished) {
				// calculate here damped oscillation across time
				long time = (500 - millisUntilFinished) / 5;
				// On a 1080 px screen with startX 800 and a 200 px bubble, the first tick gives
				// 1680, off screen to the right. The margin then swings toward 880 and briefly
				// goes past it inward while the cosine is negative.
				params.leftMargin = screenSize.x
						+ (int) dampedOscillation(time, amplitude)
						- composedBitmap.getWidth();
				updateViewLayout(floatingView, params);
			}

			public void onFinish() {
				params.leftMargin = screenSize.x - floatingView.getWidth();// final
																			// position
																			// of
																			// floatingView
				updateViewLayout(floatingView, params);
			}
		}.start();
	}

	/**
	 * Uses a fixed 25 dp instead of measuring the bar, rounded up: at density 2.75 that is 68.75,
	 * giving 69 px.
	 */
	private int getStatusBarHeight() {
		return (int) Math.ceil(25 * context.getApplicationContext()
				.getResources().getDisplayMetrics().density);
	}

	/**
	 * Groups 1 to 5 choose a named list, any other value uses recommendedApps, and a null or empty
	 * group list also falls back to recommendedApps. The context must be an Activity, because it
	 * is cast to one both for the image options and for showFloatingAd.
	 */
	public void showAd(int group) {

		if (SplashActivity.hasRecommendedApps()) {
			this.setVisibility(View.VISIBLE);

			
			if (group == 1) {
				adList = SplashActivity.hotAds;
			} else if (group == 2) {
				adList = SplashActivity.exitAds;
			} else if (group == 3) {
				adList = SplashActivity.sponsoredAds;
			} else if (group == 4) {
				adList = SplashActivity.featuredAds;
			} else if (group == 5) {
				adList = SplashActivity.shuffledAds;
			} else {
				adList = SplashActivity.recommendedApps;
			}

			if (adList == null || adList.size() == 0) {
				adList = SplashActivity.recommendedApps;
			}

			// Picks a random entry. The image loads asynchronously, so the bubble appears later in
			// the load callback, not during this call.
			adIndex = random.nextInt(adList.size());

			String url = "http://adserver.example/APICall/GetImageData.aspx?ImageName="
					+ adList.get(adIndex).getImageName() + "&Type=Exit";
			final String adPackage = adList.get(adIndex).getPackageName();

			ImageLoader.getInstance()
					.loadImage(url,
							((MyApp) ((Activity) context).getApplication()).displayImageOptions,
							new SimpleImageLoadingListener() {
								public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {

									// The package is the one picked with this image.
									if (loadedImage != null) {
										showFloatingAd(loadedImage,
												adPackage,
												(Activity) context);
									}
								}
							});

		} else {
			this.setVisibility(View.GONE);
		}
	}
	
	ArrayList<AdApp> adList;
	
    int adIndex = 0;
    Random random = new Random();
    
	/**
	 * A null image does nothing. Otherwise the close button is added before the bubble, so the
	 * bubble is drawn above it, and it stays hidden until a long press starts drag mode.
	 */
	public void showFloatingAd(Bitmap image, String packageName,
			final Activity activity) {

		if (image != null) {

			// A bubble shown before is replaced, with its close button.
			removeAllViews();
			composedBitmap = composeAdBitmap(image);

			this.packageName = packageName;

			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			closeParams.bottomMargin = 50;
			closeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			closeButton = new ImageView(context);
			closeButton.setImageResource(R.drawable.ads_remove);

			this.addView(closeButton, closeParams);
			
			closeButton.setVisibility(View.GONE);
			

			// Screen size is read here and reused by the snap, clamp and close-zone arithmetic;
			// those calculations depend on it being set by this call.
			activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

			RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The first vertical position is half the screen width.
			bubbleParams.topMargin = screenSize.x / 2;

			floatingView = new ImageView(context);
			floatingView.setImageBitmap(composedBitmap);
			this.addView(floatingView, bubbleParams);

			floatingView.setOnTouchListener(new OnTouchListener() {
				long downTime = 0;
				long upTime = 0;
				Handler handler = new Handler();

				boolean startDrag = false;
				boolean droppedOnClose = false;

				int closeIconWidth = 0, closeIconHeight = 0;

				// Posted 600 ms after a press; if the finger lifts sooner, ACTION_UP removes it,
				// so drag mode and the close target appear only on a hold.
				Runnable startDragAction = new Runnable() {
					public void run() {

						startDrag = true;
						closeButton.setVisibility(View.VISIBLE);

					}
				};

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatingView
							.getLayoutParams();

					int rawX = (int) event.getRawX();
					int rawY = (int) event.getRawY();

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						downTime = System.currentTimeMillis();

						handler.postDelayed(startDragAction, 600);
						// Close-zone sizes come from the close icon bitmap, not from the on-screen
						// button.
						closeIconWidth = closeIcon.getWidth();
						closeIconHeight = closeIcon.getHeight();

						touchDownX = rawX;
						touchDownY = rawY;

						/* save left margin */
						viewStartX = params.leftMargin;
						viewStartY = params.topMargin;

						break;
					case MotionEvent.ACTION_UP:
						startDrag = false;
						closeButton.setVisibility(View.GONE);

						// Resets the close button's layout size to the icon size each time the
						// finger lifts.
						closeButton.getLayoutParams().height = closeIconHeight;
						closeButton.getLayoutParams().width = closeIconWidth;
						handler.removeCallbacks(startDragAction);

						// Dropping on the target hides this whole layout rather than removing the
						// bubble, so a later showAd can make it visible again.
						if (droppedOnClose) {

							setVisibility(View.GONE);
							droppedOnClose = false;
						} else {
							int dx = rawX - touchDownX;
							int dy = rawY - touchDownY;

							// A tap is less than 5 px of movement on both axes and less than 300
							// ms; a still press that lasts longer opens nothing.
							if (Math.abs(dx) < 5 && Math.abs(dy) < 5) {
								/* IF drag dx and dy between 0 and -+ 5 - its a click */

								upTime = System.currentTimeMillis();

								if (upTime - downTime < 300) {

									try {

										// Tries the store app's market scheme first and falls back
										// to the web store page when no activity handles it.
										context.startActivity(new Intent(
												Intent.ACTION_VIEW, Uri
														.parse("market://details?id="
																+ LASFlotingAdsView.this.packageName)));

									} catch (ActivityNotFoundException anfe) {

										context.startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("http://play.google.com/store/apps/details?id="
														+ LASFlotingAdsView.this.packageName)));

									}
								}
							}

							/* drags the notification */
							int y = dy + viewStartY;
							// Even after a tap, the vertical position is clamped and the bubble
							// snaps. With a 1920 px screen, a 69 px bar allowance and a 200 px
							// bubble, y is capped at 1651.
							int statusBarHeight = getStatusBarHeight();

							if (y < 0) y = 0;
							else if ((y + statusBarHeight) + floatingView.getHeight() > screenSize.y) 
							y = screenSize.y - (statusBarHeight + floatingView.getHeight());
							
							params.topMargin = y;

							droppedOnClose = false;

							// snapToSide starts a timer that pushes these params, including the
							// clamped topMargin, on its ticks.
							snapToSide(rawX);
							
							closeButton.setImageBitmap(closeIcon);
							
							
						}

						break;
					case MotionEvent.ACTION_MOVE:

						int thrsX = 0;
						int thrsY = 0;

						int dx = rawX - touchDownX;
						int dy = rawY - touchDownY;

						int x = dx + viewStartX;
						int y = dy + viewStartY;

						// The close zone spans 1.5 icon widths either side of screen centre and
						// the bottom 1.5 icon heights. With a 100 px icon on a 1080x1920 screen
						// that is x 390 to 690 and y from 1770.
						int closeZoneLeft = screenSize.x / 2
								- (int) (closeIconWidth * 1.5);

						int closeZoneRight = screenSize.x / 2
								+ (int) (closeIconWidth * 1.5);

						int closeZoneTop = screenSize.y
								- (int) (1.5 * closeIconHeight);

						// Before the 600 ms hold completes, the close zone is not checked and the
						// bubble simply follows the finger.
						if (startDrag) {
							if ((rawX >= closeZoneLeft && rawX <= closeZoneRight)
									&& rawY >= closeZoneTop) {

								droppedOnClose = true;

								thrsX = (int) (((int) screenSize.x - (1.5 * closeIconHeight)) / 2);
								thrsY = (int) (((int) screenSize.y) - (1.5 * closeIconWidth + getStatusBarHeight()));

								closeButton.setImageBitmap(closeIconPressed);
								
								// over the close target: the ad is not moved
								break;

							} else {
								droppedOnClose = false;
								closeButton.setImageBitmap(closeIcon);
							}

						}
						
						params.leftMargin = x;
						params.topMargin = y;

						updateViewLayout(floatingView, params);
						break;
					default:
						Log.e("Tag",
								"imgAds.setOnTouchListener  -> event.getAction() : default");
						break;
					}
					// Consuming every event keeps the rest of the gesture coming to this listener.
					return true;
				}
			});
		}
	}

}
