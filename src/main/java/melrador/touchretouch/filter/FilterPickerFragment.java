/*
 * A grid of filter thumbnails. The row count is taken from EditorOptions.filterResources, but the
 * images come from EditorOptions.filterThumbs, so filterThumbs needs at least as many entries. A
 * tap adds to the host vti_EditingActivity's click counter, may show an interstitial and then
 * calls applyFilter with the tapped position. The interstitial is loaded in onCreateView, before
 * any tap.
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

public class FilterPickerFragment extends Fragment implements AdLoader.AdClosedListener {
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
    FilterAdapter filterAdapter = new FilterAdapter(getActivity());
    gridView.setAdapter(filterAdapter);
    // Runs before the view is returned, so adManager is set before the grid can take a tap.
    setupAds();
    return rootView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Does nothing on close. The filter is applied in the same tap that shows the ad.
   */
  @Override
  public void onAdClosed(int actionId) {
  }

  public class FilterAdapter extends BaseAdapter {

    Random random = new Random();

    private Context context;
    private LayoutInflater inflater;

    /**
     * Overwritten on each getView call, so it only ever holds the latest row.
     */
    ThumbHolder holder = null;

    public FilterAdapter(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
      return EditorOptions.filterResources.length;
    }

    @Override
    public Object getItem(int position) {
      return EditorOptions.filterResources[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // Inflates a new row on each call and ignores any recycled convertView.
      convertView = inflater.inflate(R.layout.item_layout_image, null);

      holder = new ThumbHolder();

      holder.thumbView = (ImageView) convertView.findViewById(R.id.img_effect_thumbs);
      // Indexes filterThumbs by a position that is bounded by the length of filterResources. The
      // decoded bitmap is shown at its own size, without scaling.
      Bitmap bitmapImage = BitmapFactory.decodeResource(context.getResources(), EditorOptions.filterThumbs[position]);

      holder.thumbView.setImageBitmap(bitmapImage);
      holder.thumbView.setTag(position);
      holder.thumbView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          // The position stored as the tag below is read back here as the filter index.
          int index = Integer.parseInt(view.getTag()
              .toString());
          // every fourth pick shows an interstitial
          ((vti_EditingActivity) context).clickCount++;
          // The counter is shared through the host activity with the effect and style grids. The
          // counts are 4, 8 and so on across all three.
          if (((vti_EditingActivity) context).clickCount % 4 == 0) {
            adManager.showInterstitial(0, false);
          }
          ((vti_EditingActivity) context).applyFilter(index);
        }

      });
      return convertView;

    }

    private class ThumbHolder {
      ImageView thumbView;

    }

  }
}
