/*
 * Keeps the text style in three fields, the color, a font index and a size, and updatePreview
 * applies all three to previewText whenever any of them changes. The color and font pickers get
 * one row per entry in EditorOptions.textColors and EditorOptions.fontFiles, each row tagged with
 * its index. The screen switches between the add-text button and the styling panel by setting one
 * visible and the other gone, and both done and close return to the add button. Every press on
 * those three buttons also advances the hosting vti_EditingActivity's clickCount, which this
 * fragment shares with that activity.
 */
package melrador.touchretouch.filter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import melrador.touchretouch.EditorOptions;
import melrador.touchretouch.R;
import melrador.touchretouch.activity.vti_EditingActivity;
import melrador.touchretouch.basiccommon.ads.AdLoader;

/**
 * Screen for adding a text label. The text is typed in a full-screen dialog, then styled by color,
 * font and size controls. The result is drawn into a bitmap that is passed to addSticker on
 * vti_EditingActivity.
 */
public class TextFragment extends Fragment implements AdLoader.AdClosedListener{

    /**
     * Kept so that the click listeners can switch the panels after onCreateView has returned.
     */
    View rootView;
    AdLoader adManager;

    TextView previewText;
    SeekBar sizeSeekBar;
    LinearLayout colorLayout,styleLayout;
    /**
     * Replaced by a new dialog on each showAddTextDialog call.
     */
    Dialog addTextDialog;

    /**
     * Defaults: black, the first font file, and size 20. TextView.setTextSize(float) reads the
     * size as scaled pixels, and the seek bar overwrites it with its progress.
     */
    int textColor= Color.BLACK;
    int selectedFont=0;
    float textSize=20;

    private void showAddTextDialog() {
        addTextDialog = new Dialog(getActivity(),
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // requestFeature must come before setContentView, because the window rejects feature
        // requests once content has been added.
        addTextDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        addTextDialog.setCanceledOnTouchOutside(false);
        addTextDialog.setContentView(R.layout.dialog_addtext);
        addTextDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addTextDialog
                .getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(getActivity().getResources()
                                .getColor(R.color.lightgray)));

        Window window=addTextDialog.getWindow();
        final EditText editText=(EditText)window.findViewById(R.id.edt_text);
        View btnDone=window.findViewById(R.id.img_addtext_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text=editText.getText().toString();
                // Empty input leaves the dialog open and the panel unchanged. Any other text,
                // including spaces only, is accepted.
                if(!text.equals(""))
                {
                    previewText.setText(text);
                    rootView.findViewById(R.id.img_addtext).setVisibility(View.GONE);
                    rootView.findViewById(R.id.rl_mian_text).setVisibility(View.VISIBLE);
                    addTextDialog.dismiss();
                }
            }
        });


        addTextDialog.show();

    }

    /**
     * Applies all three style fields at once, so any single change redraws the whole style. The
     * typeface is loaded again from assets under font/ on every call.
     */
    private void updatePreview()
    {
        /* text colour */
        previewText.setTextColor(textColor);
        /* text size */
        previewText.setTextSize(textSize);
        /* typeface */
        Typeface typeFace=Typeface.createFromAsset(getActivity().getAssets(),"font/" + EditorOptions.fontFiles[selectedFont]);
        previewText.setTypeface(typeFace);
    }

    private void populateColors()
    {
        // The layout is cleared first, so calling this again does not add duplicate color rows.
        colorLayout.removeAllViewsInLayout();
        for(int i=0;i<EditorOptions.textColors.length;i++)
        {
            View view = getLayoutInflater().inflate(R.layout.single_color_item, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set below holds this row's index into EditorOptions.textColors.
                    int position = Integer.parseInt(v.getTag().toString());
                    textColor = EditorOptions.textColors[position];

                    updatePreview();

                }
            });
            ImageView colorImage = (ImageView) view.findViewById(R.id.img_color_box);
            colorImage.setBackgroundColor(EditorOptions.textColors[i]);
            view.setTag(i);
            colorLayout.addView(view);

        }
    }

    private void populateStyles()
    {
        // Same pattern as populateColors: clear the layout, then add one row per font file tagged
        // with its index, with each row's sample text drawn in its own font.
        styleLayout.removeAllViewsInLayout();
        for(int i=0;i<EditorOptions.fontFiles.length;i++)
        {
            View view = getLayoutInflater().inflate(R.layout.single_style_item, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    selectedFont = position;
                    updatePreview();

                }
            });
            TextView styleSample = (TextView) view.findViewById(R.id.txt_style_box);
            styleSample.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"font/"+EditorOptions.fontFiles[i]));
            view.setTag(i);
            styleLayout.addView(view);

        }
    }


    private void initAdManager() {
        // The AdLoader gets the hosting activity as its context and this fragment as its listener.
        // Because onAdClosed is empty, no action here waits for the ad.
        adManager = new AdLoader(getActivity(), TextFragment.this);

        adManager.loadInterstitial(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_text, container, false);
        initAdManager();


        // Close hides the styling panel without making a sticker. The host must be
        // vti_EditingActivity, since every button casts getActivity to it to reach clickCount.
        rootView.findViewById(R.id.img_text_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((vti_EditingActivity) getActivity()).clickCount++;
                        // Every fourth press shows an ad, for example when the shared count goes
                        // from 7 to 8. The panel switch below runs either way.
                        if (((vti_EditingActivity) getActivity()).clickCount % 4 == 0)
                        {
                            adManager.showInterstitial(0, false);
                        }
                        rootView.findViewById(R.id.img_addtext).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.rl_mian_text).setVisibility(View.GONE);
                    }
                });

        rootView.findViewById(R.id.img_text_done).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((vti_EditingActivity) getActivity()).clickCount++;
                        if (((vti_EditingActivity) getActivity()).clickCount % 4 == 0) {
                            adManager.showInterstitial(0, false);
                        }
                        /* a bitmap of the text */
                        Bitmap bitmap=Bitmap.createBitmap(previewText.getWidth(),previewText.getHeight(), Bitmap.Config.ARGB_8888);
                        // The bitmap takes the preview's current width and height, so the preview
                        // must already be laid out with a size above zero. Bitmap.createBitmap
                        // throws if either one is zero.
                        Canvas canvas=new Canvas(bitmap);
                        // Renders the TextView as it is drawn on screen, with its color, font and
                        // size, into the bitmap that goes to addSticker.
                        previewText.draw(canvas);
                        ((vti_EditingActivity) getActivity()).addSticker(bitmap);

                        rootView.findViewById(R.id.img_addtext).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.rl_mian_text).setVisibility(View.GONE);
                    }
                });

        rootView.findViewById(R.id.img_addtext).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        ((vti_EditingActivity) getActivity()).clickCount++;
                        if (((vti_EditingActivity) getActivity()).clickCount % 4 == 0) {
                            adManager.showInterstitial(0, false);
                        }
                        // Opens a new text-entry dialog each time. Its done button fills
                        // previewText and shows the styling panel.
                        showAddTextDialog();
                    }
                });

        previewText = (TextView)rootView.findViewById(R.id.txt_preview);
        sizeSeekBar=(SeekBar)rootView.findViewById(R.id.seekbar_size);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is used as the size unchanged, so progress 35 means size 35
                // and progress 0 means size 0.
                textSize=progress;
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        colorLayout=(LinearLayout)rootView.findViewById(R.id.ll_color);
        styleLayout=(LinearLayout)rootView.findViewById(R.id.ll_style);
        populateColors();
        populateStyles();

        // Applies the default style before any user input, so the preview matches the three fields
        // from the start.
        updatePreview();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Left empty because every showInterstitial call here passes id 0 and has already done its
     * work.
     */
    @Override
    public void onAdClosed(int actionId) {

    }

}
