/*
 * Exit prompt that shows recommended apps in a three-column grid and offers two buttons: one
 * closes the screen and the other returns to MainActivity. The app section is hidden when apps may
 * not be shown, when the shared list is empty, or when anything in that setup throws. A runnable
 * posted to the horizontal scroll view pages it by 1080 px every 3 seconds and wraps back to the
 * start at the end.
 */
package melrador.touchretouch.basiccommon.laservices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melrador.touchretouch.MainActivity;
import melrador.touchretouch.R;

public class Vti_ExitActivity extends Activity implements View.OnClickListener {

    RecyclerView appsRecycler;
    ExploreAppsAdapter adapter;
    TextView exitButton;
    TextView noButton;
    int maxScrollAmount;
    LinearLayout specialAppLayout;
    int scrollOffset = 0;

    private void populateApps() {
        int columns = 3;

        GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
        appsRecycler.setLayoutManager(layoutManager);
        adapter = new ExploreAppsAdapter(this, SplashActivity.recommendedApps);
        appsRecycler.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txt_exit:
                finish();
                break;

            case R.id.txt_no:
                Intent mainIntent = new Intent(Vti_ExitActivity.this,
                        MainActivity.class);
                startActivity(mainIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_act_exit);

        appsRecycler = (RecyclerView) findViewById(R.id.recycler_exit_apps);
        exitButton = (TextView) findViewById(R.id.txt_exit);
        noButton = (TextView) findViewById(R.id.txt_no);

        noButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        specialAppLayout = (LinearLayout) findViewById(R.id.ll_specialapp);

        try {
            // A null recommendedApps makes size() throw, and the catch below then hides the
            // section just as in the empty case.
            if (AdUtils.canShowApps(Vti_ExitActivity.this)){
                if (SplashActivity.recommendedApps.size() > 0) {
                    populateApps();
                } else {
                    findViewById(R.id.rl_dont_miss_app).setVisibility(View.GONE);
                }
            }
            else {
                findViewById(R.id.rl_dont_miss_app).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            findViewById(R.id.rl_dont_miss_app).setVisibility(View.GONE);
        }

        final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.hsv_recomdads);
        maxScrollAmount = scrollView.getMaxScrollAmount();
        // For example, with a max of 2000, successive ticks move the offset to 1080 and then 2160.
        // On the next tick, 2160 is not below 2000, so the offset resets to 0 and the view scrolls
        // back to the start.
        final Runnable autoScroll = new Runnable() {
            public void run() {

                // Re-read on every tick so the bound follows the view's current size.
                maxScrollAmount = scrollView.getMaxScrollAmount();
                Log.e("widthScroll ", "" + maxScrollAmount);
                if (maxScrollAmount <= scrollOffset) {
                    scrollOffset = 0;
                    scrollView.smoothScrollTo(0, 0);
                } else {
                    scrollOffset = scrollOffset + 1080;
                    scrollView.smoothScrollBy(1080, 0);
                }

                // Reposting stops once the activity is finishing, which ends the loop.
                if (!isFinishing()) scrollView.postDelayed(this, 3000);
            }
        };
        scrollView.postDelayed(autoScroll, 3000);
    }
}
