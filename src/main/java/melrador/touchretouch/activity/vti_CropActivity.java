/*
 * Lets the user rotate an image held by the application object and pick a crop shape, then passes
 * the cropped result on to vti_ImgInPaintActivity. onCreate loads MyApp.imageUri into a
 * CropImageView and sends every button to onClick. Each action button bumps one shared counter: on
 * every third press the action's id goes to the ad loader's showInterstitial, and on the other
 * presses onAdClosed runs that action at once. The actions themselves are written only in
 * onAdClosed, which switches on the same ids. Finishing the crop leaves a scaled bitmap in
 * MyApp.splashBitmap for the next screen and closes this one.
 */
package melrador.touchretouch.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import melrador.touchretouch.R;
import melrador.touchretouch.basiccommon.ads.AdLoader;
import melrador.touchretouch.basiccommon.adformat.LASInterstitialAdActivity;
import melrador.touchretouch.basiccommon.laservices.MyApp;
import melrador.touchretouch.utils.ImageUtils;

public class vti_CropActivity extends Activity implements View.OnClickListener,
        LoadCallback, AdLoader.AdClosedListener {

    /**
     * Action ids shared by onClick and onAdClosed. They only need to be distinct, and because they
     * are final with constant values they can serve as case labels in onAdClosed.
     */
    public final int cropDone = 1;
    public final int rotateLeft = 2;
    public final int rotateRight = 3;
    public final int ratio3_4 = 4;
    public final int ratio4_3 = 5;
    public final int cropSquare = 6;
    public final int cropFree = 7;
    public final int cropFit = 8;
    public final int ratio16_9 = 10;
    public final int ratio9_16 = 9;
    CropImageView cropView;
    View selectedButton;

    /**
     * One counter for all action buttons, never reset. Presses 1 and 2 run their action at once,
     * and press 3 goes to the interstitial, then 6, 9 and so on, whichever buttons were pressed.
     */
    int clickCount = 0;

    AdLoader adManager;

    /**
     * Keeps exactly one crop-mode button highlighted by clearing the previous one before marking
     * the new one.
     */
    private void selectButton(View view) {
        if (selectedButton != null) {
            selectedButton.setSelected(false);
        }

        view.setSelected(true);
        selectedButton = view;
    }

    /**
     * This activity is both the AdLoader's context and its AdClosedListener. The interstitial is
     * requested here, at creation, before any press can ask for it.
     */
    private void initAdManager() {
        adManager = new AdLoader(vti_CropActivity.this, vti_CropActivity.this);
        adManager.loadInterstitial(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        // Loading finishes later and reports through onSuccess or onError below, since this
        // activity is passed as the LoadCallback.
        cropView.load(((MyApp) vti_CropActivity.this.getApplication()).imageUri)
                .execute(vti_CropActivity.this);

        findViewById(R.id.btn_rotate_left).setOnClickListener(this);
        findViewById(R.id.btn_rotate_right).setOnClickListener(this);
        findViewById(R.id.btn_crop_done).setOnClickListener(this);
        findViewById(R.id.btn_3_4).setOnClickListener(this);
        findViewById(R.id.btn_4_3).setOnClickListener(this);
        findViewById(R.id.btn_crop_square).setOnClickListener(this);
        findViewById(R.id.btn_crop_fit).setOnClickListener(this);
        findViewById(R.id.btn_16_9).setOnClickListener(this);
        findViewById(R.id.btn_9_16).setOnClickListener(this);
        findViewById(R.id.btn_crop_free).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        // The fit button starts highlighted and is set here directly, so selectedButton is not
        // null before the first selectButton call.
        selectedButton = findViewById(R.id.btn_crop_fit);
        selectedButton.setSelected(true);
        initAdManager();
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen without counting a press. Every other case counts the press and
        // then runs the action now or hands its id to the ad.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_rotate_left:
                clickCount++;
                // For example, if clickCount was 2 it becomes 3, 3 % 3 is 0, and rotateLeft goes
                // to showInterstitial instead of being run here.
                if (clickCount % 3 == 0) {
                    adManager.showInterstitial(rotateLeft, false);
                } else {
                    onAdClosed(rotateLeft);
                }
                break;

            case R.id.btn_rotate_right:
                clickCount++;
                if (clickCount % 3 == 0) {
                    adManager.showInterstitial(rotateRight, false);
                } else {
                    onAdClosed(rotateRight);
                }
                break;

            case R.id.btn_crop_done:
                clickCount++;
                if (clickCount % 3 == 0) {
                    adManager.showInterstitial(cropDone, false);
                } else {
                    onAdClosed(cropDone);
                }
                break;

            case R.id.btn_3_4:
                clickCount++;
                if (clickCount % 3 == 0) {
                    adManager.showInterstitial(ratio3_4, false);
                } else {
                    onAdClosed(ratio3_4);
                }
                break;

            case R.id.btn_4_3:
                clickCount++;
                if (clickCount % 3 == 0) {
                    adManager.showInterstitial(ratio4_3, false);
                } else {
                    onAdClosed(ratio4_3);
                }
                break;
            case R.id.btn_16_9:
                clickCount++;
                if (clickCount % 3 == 0) {
                    adManager.showInterstitial(ratio16_9, false);
                } else {
                    onAdClosed(ratio16_9);
                }
                break;

            case R.id.btn_9_16:
                clickCount++;
                if (clickCount % 3 == 0) {
                    adManager.showInterstitial(ratio9_16, false);
                } else {
                    onAdClosed(ratio9_16);
                }
                break;

            case R.id.btn_crop_square:
                clickCount++;
                if (clickCount % 3 == 0) {
                    adManager.showInterstitial(cropSquare, false);
                } else {
                    onAdClosed(cropSquare);
                }
                break;

            case R.id.btn_crop_free:
                clickCount++;
                if (clickCount % 3 == 0) {
                    adManager.showInterstitial(cropFree, false);
                } else {
                    onAdClosed(cropFree);
                }
                break;

            case R.id.btn_crop_fit:
                clickCount++;
                if (clickCount % 3 == 0) {
                    adManager.showInterstitial(cropFit, false);
                } else {
                    onAdClosed(cropFit);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial activity is started first, and then the default handling finishes this
        // one.
        startActivity(new Intent(this, LASInterstitialAdActivity.class));
        super.onBackPressed();
    }

    /**
     * Nothing is needed when loading succeeds, because the image is already shown in cropView.
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Throwable e) {
        // If the image cannot be loaded the screen closes, since there is nothing to crop.
        Toast.makeText(this, "Could not load the image", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onAdClosed(int actionId) {
        // Performs the action for an id. It is called directly from onClick and, through the
        // listener, by AdLoader, so every id used in onClick needs a case here.
        switch (actionId) {
            case cropDone: {
                // The crop is computed from imageUri, the same source that was loaded, and the
                // result comes back in the callback.
                cropView.crop(((MyApp) vti_CropActivity.this.getApplication()).imageUri)
                        .execute(new CropCallback() {

                            // The cropped bitmap reaches the next screen only through
                            // MyApp.splashBitmap, since the intent carries no extras, so it must
                            // be stored before that activity starts.
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                ((MyApp) vti_CropActivity.this.getApplication()).splashBitmap = ImageUtils
                                        .scaleBitmap(bitmap, vti_CropActivity.this,
                                                vti_CropActivity.this, true);

                                Intent intent = new Intent(vti_CropActivity.this,
                                        vti_ImgInPaintActivity.class);
                                startActivity(intent);

                                // Finishing here means Back from the inpainting screen does not
                                // return to the crop screen.
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On a crop failure the screen stays open, so the user can try
                                // again.
                                Toast.makeText(vti_CropActivity.this, "Could not crop the image",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            }

            case rotateLeft: {
                // ROTATE_M90D turns 90 degrees counterclockwise and ROTATE_90D, below, turns 90
                // degrees clockwise.
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            }

            case rotateRight: {
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            }

            case ratio3_4: {
                // Each shape case updates the highlight and the CropImageView mode together, so
                // the highlighted button always matches the active mode.
                selectButton(findViewById(R.id.btn_3_4));
                cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            }

            case ratio4_3: {
                selectButton(findViewById(R.id.btn_4_3));
                cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            }

            case ratio9_16: {
                selectButton(findViewById(R.id.btn_9_16));
                cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            }

            case ratio16_9: {
                selectButton(findViewById(R.id.btn_16_9));
                cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            }

            case cropSquare: {
                selectButton(findViewById(R.id.btn_crop_square));
                cropView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            }

            case cropFree: {
                selectButton(findViewById(R.id.btn_crop_free));
                cropView.setCropMode(CropImageView.CropMode.FREE);
                break;
            }

            case cropFit: {
                selectButton(findViewById(R.id.btn_crop_fit));
                cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            }
        }
    }
}
