/*
 * A grid of effect thumbnails taken from EditorOptions.effectThumbs. A tap on a thumbnail adds to
 * a click counter kept on the host vti_EditingActivity, may show an interstitial, and then hands
 * the tapped position to the host's setOverlay. The adapter casts its context to
 * vti_EditingActivity, so the fragment must be hosted by that activity. onCreateView loads the
 * interstitial before any tap can reach it.
 */
package melrador.touchretouch.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.Random;

import melrador.touchretouch.EditorOptions;
import melrador.touchretouch.R;
import melrador.touchretouch.activity.vti_EditingActivity;
import melrador.touchretouch.basiccommon.ads.AdLoader;

public class EffectPickerFragment extends Fragment implements AdLoader.AdClosedListener {
  View rootView;
  GridView gridView;
  AdLoader adManager;
  /**
   * Preloads an interstitial with this fragment as close listener, so a tap that reaches the
   * fourth count has an ad to show.
   */
  private void setupAds() {
    adManager = new AdLoader(getActivity(), this);
    adManager.loadInterstitial(false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.fragment_filter, container, false);

    gridView = (GridView) rootView.findViewById(R.id.grid_filter);
    EffectAdapter effectAdapter = new EffectAdapter(getActivity());
    gridView.setAdapter(effectAdapter);
    // Runs after the adapter is set but before the view is returned, so adManager exists before
    // any thumbnail can be tapped.
    setupAds();
    return rootView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Does nothing on close. The overlay is applied in the same tap that shows the ad, without
   * waiting for the ad to close.
   */
  @Override
  public void onAdClosed(int actionId) {
  }

  public class EffectAdapter extends BaseAdapter {

    Random random = new Random();

    private Context context;
    private LayoutInflater inflater;

    /**
     * Overwritten on each getView call, so it only ever holds the most recent row.
     */
    ThumbHolder holder = null;

    public EffectAdapter(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(this.context);
    }


    public int getCount() {
      return EditorOptions.effectThumbs.length;
    }

    public Object getItem(int position) {
      return EditorOptions.effectThumbs[position];
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
      // Inflates a new row on each call and ignores any recycled convertView.
      convertView = inflater.inflate(R.layout.item_layout_image, null);

      holder = new ThumbHolder();

      holder.thumbView = (ImageView) convertView.findViewById(R.id.img_effect_thumbs);
      // Decodes the resource again for each row and scales it to 120 by 120 pixels.
      holder.thumbView.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), EditorOptions.effectThumbs[position]), 120, 120, true));
      // The position is stored as the tag and parsed back in the click listener to get the effect
      // index.
      holder.thumbView.setTag(position);
      holder.thumbView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          // every fourth pick shows an interstitial
          ((vti_EditingActivity) context).clickCount++;
          // The counter lives on the host activity and is shared with the filter and style grids.
          // With counts 1, 2 and 3 no ad shows, at 4 one does, and at 8 the next.
          if (((vti_EditingActivity) context).clickCount % 4 == 0) {
            adManager.showInterstitial(0, false);
          }
          int index = Integer.parseInt(view.getTag()
              .toString());
          ((vti_EditingActivity) context).setOverlay(index);
        }
      });
      return convertView;
    }

    private class ThumbHolder {
      ImageView thumbView;
    }
  }
}
