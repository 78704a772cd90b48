/*
 * Home screen of the app. On creation it asks for any missing permissions, sets up banner and
 * interstitial ads, wires its buttons and shows up to three recently saved images read once into
 * recentPaths. The create button only shows an interstitial. The image pick starts when the ad
 * loader calls back onAdClosed with id 0, after checking storage access. The gallery result is
 * turned into a file path, decoded and scaled, then placed on the application object before the
 * crop screen opens. The thumbnail views and their clicks both index recentPaths by position, 0 to
 * 2.
 */
package melrador.touchretouch;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melrador.touchretouch.activity.vti_CropActivity;
import melrador.touchretouch.activity.vti_MyWorkActivity;
import melrador.touchretouch.basiccommon.adformat.LASBannerAdView;
import melrador.touchretouch.basiccommon.ads.AdLoader;
import melrador.touchretouch.basiccommon.laservices.MyApp;
import melrador.touchretouch.basiccommon.laservices.AdConfig;
import melrador.touchretouch.basiccommon.laservices.Vti_ExitActivity;
import melrador.touchretouch.utils.ImageUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdLoader.AdClosedListener {
  /**
   * Filled by the constructor with five permissions; checkPermissions requests whichever of them
   * are not yet granted.
   */
  String[] requiredPermissions;
  /**
   * File names relative to the image output directory. Positions 0, 1 and 2 belong to theme1View,
   * theme2View and theme3View, both when drawing and when clicking.
   */
  List<String> recentPaths;
  ImageView createButton, rateButton, moreAppsButton;
  Toolbar toolbar;
  CardView recentCard;
  RelativeLayout mainLayout;
  ImageView theme1View, theme2View, theme3View;
  /**
   * Built in setupAds with this activity as listener, so closed interstitials come back through
   * onAdClosed.
   */
  AdLoader adManager;
  Uri selectedImageUri;
  /**
   * The request code that pickImage passes and that onActivityResult matches.
   */
  public final int pickRequestCode = 2;
  final int initialMode = 0;
  TextView moreThemeText;

  public MainActivity() {
    requiredPermissions = new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
  }

  /**
   * Requests every listed permission not yet held, all together under request code 100. The
   * result is true only when nothing had to be requested.
   */
  private boolean checkPermissions() {
    List permissionsNeeded = new ArrayList();
    String[] permissions = this.requiredPermissions;
    int permissionsSize = permissions.length;
    for (int i = 0; i < permissionsSize; i++) {
      String permission = permissions[i];
      if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        permissionsNeeded.add(permission);
      }
    }
    boolean hasPermissions = true;
    if (!permissionsNeeded.isEmpty()) {
      ActivityCompat.requestPermissions(this, (String[]) permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 100);
      hasPermissions = false;
    }
    return hasPermissions;
  }

  /**
   * Preloads the interstitial that the create button shows later, so it must run before any click.
   * It then makes the banner containers visible and hands the AdView and its container to the
   * loader.
   */
  private void setupAds() {
    this.adManager = new AdLoader(this, this);
    this.adManager.loadInterstitial(false);
    RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
    AdView adView = (AdView) findViewById(R.id.adView);
    findViewById(R.id.banneraad).setVisibility(View.VISIBLE);
    adView.setVisibility(View.VISIBLE);
    this.adManager.showBanner(adView, adContainer, false);
    ((LASBannerAdView) findViewById(R.id.lasbanner)).start(1, 30000);
  }

  private void requestStoragePermission() {
    // If a rationale is due for either storage permission, the request waits behind a Snackbar
    // of indefinite length, which stays until OK is tapped. Otherwise the request goes out at once.
    // Both paths use request code 3.
    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      Snackbar.make(mainLayout, R.string.permission_contacts_rationale, Snackbar.LENGTH_INDEFINITE)
          .setAction(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              ActivityCompat.requestPermissions(MainActivity.this, EditorOptions.storagePermissions, 3);
            }
          })
          .show();
    } else {
      ActivityCompat.requestPermissions(this, EditorOptions.storagePermissions, 3);
    }
  }

  /**
   * Turns a content Uri into a file path using the "_data" column, reading only the first row. The
   * cursor is managed, so the activity owns its lifecycle. Without that column or a row it is null.
   */
  public String getPathFromUri(Uri uri, Activity activity) {
    Cursor cursor = activity.managedQuery(uri, new String[]{"_data"}, null, null, null);
    // A null cursor is folded into index -1, so the next line returns null instead of
    // dereferencing it.
    int columnIndex = cursor == null ? -1 : cursor.getColumnIndex("_data");
    return columnIndex < 0 || !cursor.moveToFirst() ? null : cursor.getString(columnIndex);
  }

  @Override
  public void onAdClosed(int id) {
    // The id is the one given to showInterstitial. This activity only passes 0, from the create
    // button.
    switch (id) {
      case 0:
        // the create button closes its ad with id 0: pick an image once storage is allowed
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {
          pickImage();
        } else {
          requestStoragePermission();
        }
      default:

    }
  }

  /**
   * Shows the card, then fills at most the first three entries of recentPaths into their slots;
   * entries after the third are ignored. With two paths, for example, crdimg1 and crdimg2 are made
   * visible and crdimg3 keeps its layout visibility. Index 0 is read unconditionally, so callers
   * must make sure the list is not empty, as onCreate does.
   */
  public void loadThumbnails() {
    recentCard.setVisibility(View.VISIBLE);
    for (int i = 0; i <= recentPaths.size(); i++) {
      if (i == 0) {
        findViewById(R.id.crdimg1).setVisibility(View.VISIBLE);
        String fileName = ImageUtils.getOutputDirectory(this) + "/" + recentPaths.get(0);
        File imgFile = new File(fileName);
        // A missing file leaves the slot visible but with no bitmap set. Existing files are
        // decoded at full size.
        if (imgFile.exists()) {
          Bitmap thumbnail = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
          theme1View.setImageBitmap(thumbnail);
        }
      } else if (i == 1 && recentPaths.size() > 1) {
        findViewById(R.id.crdimg2).setVisibility(View.VISIBLE);
        String fileName = ImageUtils.getOutputDirectory(this) + "/" + recentPaths.get(1);
        File imgFile = new File(fileName);
        if (imgFile.exists()) {
          Bitmap thumbnail = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
          theme2View.setImageBitmap(thumbnail);
        }
      } else if (i == 2 && recentPaths.size() > 2) {
        findViewById(R.id.crdimg3).setVisibility(View.VISIBLE);
        String fileName = ImageUtils.getOutputDirectory(this) + "/" + recentPaths.get(2);
        File imgFile = new File(fileName);
        if (imgFile.exists()) {
          Bitmap thumbnail = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
          theme3View.setImageBitmap(thumbnail);
        }
      }
    }
  }

  /**
   * Opens the gallery picker under pickRequestCode. The chosen image comes back through
   * onActivityResult.
   */
  public void pickImage() {
    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), pickRequestCode);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled pick does nothing.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case pickRequestCode:
          // Reads the Uri from the returned intent, which is assumed to be present on RESULT_OK.
          selectedImageUri = data.getData();
          String selectedImagePath;

          selectedImagePath = getPathFromUri(selectedImageUri, this);
          // The path can be null when the provider has no "_data" column or row, and then
          // pickedBitmap can be null.
          Bitmap pickedBitmap = BitmapFactory.decodeFile(selectedImagePath, new BitmapFactory.Options());

          // Scaling is done only for a decoded bitmap. A null bitmap is still stored below, and
          // the crop screen still starts.
          if (pickedBitmap != null) pickedBitmap = ImageUtils.scaleBitmap(pickedBitmap, this, this, true);
          ((MyApp) getApplication()).selectedBitmap = pickedBitmap;
          ((MyApp) getApplication()).imageUri = selectedImageUri;
          startActivity(new Intent(this, vti_CropActivity.class));
          break;
      }
    }
  }

  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_create:
        // Only the ad is shown here. Picking continues in onAdClosed, which receives this same id
        // 0.
        this.adManager.showInterstitial(0, false);
        break;
      case R.id.iv_theme1:
        Intent viewIntent;
        String imagePath;
        // Builds the Uri straight from a plain file path, so it carries no scheme. Index 0 matches
        // the thumbnail that loadThumbnails put in theme1View.
        imagePath = ImageUtils.getOutputDirectory(this) + "/" + recentPaths.get(0);
        viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(imagePath));
        viewIntent.setDataAndType(Uri.parse(imagePath), "image/*");
        startActivity(viewIntent);
        break;
      case R.id.iv_theme2:
        imagePath = ImageUtils.getOutputDirectory(this) + "/" + recentPaths.get(1);
        viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(imagePath));
        viewIntent.setDataAndType(Uri.parse(imagePath), "image/*");
        startActivity(viewIntent);
        break;
      case R.id.iv_theme3:
        imagePath = ImageUtils.getOutputDirectory(this) + "/" + recentPaths.get(2);
        viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(imagePath));
        viewIntent.setDataAndType(Uri.parse(imagePath), "image/*");
        startActivity(viewIntent);
        break;
      case R.id.iv_rateus:
        // Opens this package's store page, using getPackageName so the link follows the installed
        // application id.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        break;
      case R.id.iv_moread:
        // Tries the store app's market scheme first. If no activity handles it,
        // ActivityNotFoundException sends the same search to the web store instead.
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Publisher")));
        } catch (ActivityNotFoundException anfe) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Sample Publisher")));
        }
        break;
      case R.id.moretheme:
        // Opens the screen of saved work.
        startActivity(new Intent(this, vti_MyWorkActivity.class));
        break;
    }
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before any findViewById below, including the ones inside setupAds.
    setContentView(R.layout.activity_main);
    // The result is ignored, so the screen is built whether or not a permission request went out.
    checkPermissions();
    setupAds();
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_more_vert_white_24dp);
    toolbar.setOverflowIcon(drawable);
    recentCard = (CardView) findViewById(R.id.crd2);
    mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
    createButton = (ImageView) findViewById(R.id.iv_create);
    rateButton = (ImageView) findViewById(R.id.iv_rateus);
    moreAppsButton = (ImageView) findViewById(R.id.iv_moread);
    theme1View = (ImageView) findViewById(R.id.iv_theme1);
    theme2View = (ImageView) findViewById(R.id.iv_theme2);
    theme3View = (ImageView) findViewById(R.id.iv_theme3);
    moreThemeText = (TextView) findViewById(R.id.moretheme);
    createButton.setOnClickListener(this);
    rateButton.setOnClickListener(this);
    moreAppsButton.setOnClickListener(this);
    theme1View.setOnClickListener(this);
    theme2View.setOnClickListener(this);
    theme3View.setOnClickListener(this);
    moreThemeText.setOnClickListener(this);
    // Read once here, so images saved later show only after the activity is created again.
    // loadThumbnails runs only for a non-empty list because it reads index 0.
    recentPaths = ImageUtils.getSavedImagePaths(this);
    Log.e("list", "" + recentPaths.size());
    if (recentPaths.size() > 0) {
      loadThumbnails();
    }
  }

  @Override
  public void onBackPressed() {
    // Opens the exit screen and finishes this one, so this activity is not kept on the back stack
    // behind it.
    startActivity(new Intent(this, Vti_ExitActivity.class));
    finish();
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.actvity_menu, menu);
    return true;
  }

  /**
   * Handled items return true. Any other id falls through to the superclass.
   */
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.rate_us:
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        break;
      case R.id.share_app:
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The share text joins a fixed greeting, the app name and a store link built from the
        // package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi! Check it out" + getResources().getString(R.string.app_name) + "Application: https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(Intent.createChooser(shareIntent, "Share with Friends"));
        break;
      case R.id.privacy_policy: {
        // The privacy item opens the address held in AdConfig.siteUrl.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.siteUrl)));
        break;
      }
      default:
        return super.onOptionsItemSelected(item);
    }
    return true;
  }

}
