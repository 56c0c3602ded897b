/*
 * Builds a text sticker: the user types text in a dialog, styles it in a preview TextView, and on
 * apply the view is drawn into a bitmap. That bitmap is left in NB_Util.sticker before the
 * activity finishes with RESULT_OK. Each toolbar button first calls setVisiblity to hide every
 * option panel and then shows only its own, so at most one group of panels is open at a time.
 * Colour lists are NB_ColorAdapter instances over colorList tagged with a mode number, and the
 * public set methods apply a chosen list position to the preview. Shadow state is shared through
 * shadow_color, gradient state through FirstColor and SecondColor, and a full wake lock is held
 * between onResume and onPause.
 */
package com.welnorex.coverphoto;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnorex.coverphoto.Adapter.NB_ColorAdapter;
import com.welnorex.coverphoto.Adapter.NB_FontStyle_Adapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NB_Text_Sticker extends AppCompatActivity {

    ImageView img_font_size, img_font_style, img_font_color, img_shadow_color, img_blur,img_add_text;
    SeekBar seekbar_font_size, seekbar_shadow;
    TextView tv_text;
    RecyclerView rcv_font_color, rcv_font_style, rcv_shadow_color, rcv_first_color, rcv_second_color;
    ImageView img_apply, img_cancel;
    int currentBackgroundColor = Color.WHITE;
    /**
     * Filled in onCreate from the default_colors string array; every pos passed to the colour
     * setters indexes this list, so it must be within its size.
     */
    List<Integer> colorList = new ArrayList<>();
    LinearLayout layout_font_color, layout_font_style, layout_font_size, layout_shadow_color, layout_shadow_seekbar, layout_first_color, layout_second_color, layout_third_color, layout_blur_num;
    TextView tv_one, tv_two, tv_three;
    /**
     * File names under the assets fonts folder, listed once in onCreate; the field stays null if
     * that listing throws.
     */
    String[] font_arr;
    /**
     * Mode tag handed to each NB_ColorAdapter: 1 from the font colour button, 2 from shadow
     * colour, 3 from the first gradient swatch and 4 from the second; it keeps the last opened
     * mode.
     */
    int is_font_color = 0;
    NB_FontStyle_Adapter fontStyle_adapter;
    PowerManager.WakeLock wl;
    /**
     * Three stops of the text gradient; only the first two are changed by the swatch pickers, so
     * ThirdColor stays yellow.
     */
    int FirstColor = Color.RED, SecondColor = Color.GREEN, ThirdColor = Color.YELLOW;
    DisplayMetrics metrics;
    int screenheight;
    /**
     * Reused by the shadow seekbar, so moving the seekbar after picking a colour keeps that colour
     * while only the offset changes.
     */
    int shadow_color = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_activity_text_sticker);

        /*Init*/
        seekbar_font_size = (SeekBar) findViewById(R.id.seekbar_size);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        layout_font_color = (LinearLayout) findViewById(R.id.layout_font_color);
        layout_font_style = (LinearLayout) findViewById(R.id.layout_font_style);
        layout_font_size = (LinearLayout) findViewById(R.id.layout_font_size);
        layout_shadow_color = (LinearLayout) findViewById(R.id.layout_shadow_color);
        layout_shadow_seekbar = (LinearLayout) findViewById(R.id.layout_seekbar_shadow);
        layout_blur_num = (LinearLayout) findViewById(R.id.layout_blur_num);
        layout_first_color = (LinearLayout) findViewById(R.id.layout_first_color);
        layout_second_color = (LinearLayout) findViewById(R.id.layout_second_color);
        PowerManager power=(PowerManager)getSystemService(POWER_SERVICE);
        wl=power.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");
        img_apply = (ImageView) findViewById(R.id.img_apply);
        img_cancel = (ImageView) findViewById(R.id.img_cancel);
        seekbar_shadow = (SeekBar) findViewById(R.id.seekbar_shadow);
        img_add_text =(ImageView)findViewById(R.id.img_add_text);
        img_font_size = (ImageView) findViewById(R.id.img_font_size);
        img_font_style = (ImageView) findViewById(R.id.img_font_style);
        img_font_color = (ImageView) findViewById(R.id.img_font_color);
        img_shadow_color = (ImageView) findViewById(R.id.img_shadow_color);
        img_blur = (ImageView) findViewById(R.id.img_blur);
        tv_text = (TextView) findViewById(R.id.tv_text);
        rcv_font_color = (RecyclerView) findViewById(R.id.rcv_font_color);
        rcv_shadow_color = (RecyclerView) findViewById(R.id.rcv_shadow_color);
        rcv_font_style = (RecyclerView) findViewById(R.id.rcv_font_style);
        rcv_first_color = (RecyclerView) findViewById(R.id.rcv_first_color);
        rcv_second_color = (RecyclerView) findViewById(R.id.rcv_second_color);
        // The swatches start with the same colours as the initial FirstColor and SecondColor, so
        // they show the starting gradient stops.
        tv_one.setBackgroundColor(Color.RED);
        tv_two.setBackgroundColor(Color.GREEN);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        LinearLayout.LayoutParams one_layoutParams = (LinearLayout.LayoutParams) tv_one.getLayoutParams();
        // Swatches are square, one eighth of screenheight, e.g. 1920 / 8 = 240 px.
        one_layoutParams.width = screenheight / 8;
        one_layoutParams.height = screenheight / 8;
        one_layoutParams.gravity = Gravity.CENTER;
        tv_one.setLayoutParams(one_layoutParams);
        LinearLayout.LayoutParams two_layoutParams = (LinearLayout.LayoutParams) tv_two.getLayoutParams();
        two_layoutParams.width = screenheight / 8;
        two_layoutParams.height = screenheight / 8;
        two_layoutParams.gravity = Gravity.CENTER;
        tv_two.setLayoutParams(two_layoutParams);
        // Listing the fonts folder can throw IOException; it is only logged, and font_arr keeps
        // its previous value.
        try {
            font_arr = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both seekbars and the preview start at 17, which is also the floor the size listener
        // enforces.
        seekbar_font_size.setProgress(17);
        seekbar_shadow.setProgress(18);
        tv_text.setTextSize(17);

        /*Load Color Array*/
        String[] colors = getResources().getStringArray(R.array.default_colors);
        colorList = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            // Color.parseColor throws IllegalArgumentException for an entry it cannot parse, which
            // would end onCreate.
            colorList.add((Color.parseColor(colors[i])));
        }

        /*First or Last visibility set*/
        setVisiblity();

        /*Font Size*/
        img_font_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Styling needs text first; with an empty preview the button only shows a toast.
                // Text added through the dialog is never blank, so this gate opens once text has
                // been added.
                if (tv_text.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.pls_add_text), 100).show();
                } else {
                    setVisiblity();
                    layout_font_size.setVisibility(View.VISIBLE);
                }
            }
        });

        /*Shadow Blur*/
        seekbar_shadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last progress seen; a field of the anonymous listener, overwritten on every change.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
                // Progress maps to shadow placement: 0 removes it, 1 to 49 puts a radius-10 shadow
                // 10 px below, exactly 50 centres a wider radius-15 glow, and 51 and above lifts
                // it 18 px above. For example, progress 30 gives setShadowLayer(10, 0, 10,
                // shadow_color).
                if (this.progress == 0) {
                    tv_text.setShadowLayer(0, 0f, 0f, 0);
                } else if (this.progress < 50) {
                    tv_text.setShadowLayer(10, 0f, 10f, shadow_color);
                } else if (this.progress > 50) {
                    tv_text.setShadowLayer(10, 0f, -18f, shadow_color);
                } else if (this.progress == 50) {
                    tv_text.setShadowLayer(15, 0f, 0f, shadow_color);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A zero radius removes the shadow layer while the thumb is dragged; the next
                // progress change restores one.
                tv_text.setShadowLayer(0, 0f, 0f, shadow_color);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        /*Font Style*/
        img_font_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_text.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.pls_add_text), 100).show();
                } else {
                    setVisiblity();
                    layout_font_style.setVisibility(View.VISIBLE);
                    // A new adapter is built over font_arr each time the panel opens; its
                    // positions match those used by setFontStyle.
                    fontStyle_adapter = new NB_FontStyle_Adapter(NB_Text_Sticker.this, font_arr);
                    rcv_font_style.setAdapter(fontStyle_adapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(NB_Text_Sticker.this, LinearLayoutManager.HORIZONTAL, false);
                    rcv_font_style.setLayoutManager(layoutManager);
                }
            }
        });

        /*Font Size Seek bar*/
        seekbar_font_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress of 18 and above becomes the text size in sp. Anything at or below 17 is
                // pushed back to 17, so the text never gets smaller than its starting size. For
                // example, dragging to 5 snaps both thumb and text to 17.
                if (progress > 17) {
                    tv_text.setTextSize(progress);
                } else {
                    seekbar_font_size.setProgress(17);
                    tv_text.setTextSize(17);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        /*Add Text*/
        img_add_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The title bar is removed and the decor made transparent, so only the
               // nb_dialog_add_text layout's own background shows.
               final Dialog d=new Dialog(NB_Text_Sticker.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d.setContentView(R.layout.nb_dialog_add_text);
                final  EditText et_txt=(EditText) d.findViewById(R.id.et_txt);
                final ImageView img_done=(ImageView)d.findViewById(R.id.img_txt_done);
                final ImageView img_cancel=(ImageView)d.findViewById(R.id.img_txt_cancel);
                img_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank or whitespace-only entries are refused with a toast and the dialog
                        // stays open; accepted text is stored untrimmed and replaces any earlier
                        // text.
                        if(et_txt.getText().toString().trim().equals("")){
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.pls_add_text), 100).show();
                        }else{
                            d.dismiss();
                            tv_text.setText(et_txt.getText().toString());
                        }

                    }
                });
                img_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                d.show();
            }
        });

        /*Font Color*/
        img_font_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_text.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.pls_add_text), 100).show();
                } else {
                    setVisiblity();
                    layout_font_color.setVisibility(View.VISIBLE);
                    // Mode 1 tags this list for the text colour, which setTextColor applies by
                    // position.
                    is_font_color = 1;
                    NB_ColorAdapter colorAdapter = new NB_ColorAdapter(NB_Text_Sticker.this, colorList, is_font_color);
                    rcv_font_color.setAdapter(colorAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(NB_Text_Sticker.this, LinearLayoutManager.HORIZONTAL, false);
                    rcv_font_color.setLayoutManager(layoutManager);
                }
            }
        });

        /*Shadow Color*/
        img_shadow_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_text.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.pls_add_text), 100).show();
                } else {
                    setVisiblity();
                    layout_shadow_color.setVisibility(View.VISIBLE);
                    // The shadow panel opens together with the offset seekbar, so colour and
                    // position can be edited side by side.
                    layout_shadow_seekbar.setVisibility(View.VISIBLE);
                    is_font_color = 2;
                    NB_ColorAdapter colorAdapter = new NB_ColorAdapter(NB_Text_Sticker.this, colorList, is_font_color);
                    rcv_shadow_color.setAdapter(colorAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(NB_Text_Sticker.this, LinearLayoutManager.HORIZONTAL, false);
                    rcv_shadow_color.setLayoutManager(layoutManager);
                }
            }
        });

        /*Shader*/
        img_blur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_text.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.pls_add_text), 100).show();
                } else {
                    setVisiblity();
                    layout_blur_num.setVisibility(View.VISIBLE);
                    layout_first_color.setVisibility(View.VISIBLE);
                    // Setting the same text again makes the view redraw; changing the paint's
                    // shader alone does not invalidate the view.
                    tv_text.setText(tv_text.getText().toString());
                    // The gradient runs from (2,3) to (7,55) in the text's own coordinates and
                    // repeats beyond that. Its fixed red, green and yellow stops equal the initial
                    // values of FirstColor, SecondColor and ThirdColor.
                    Shader textShader = new LinearGradient(2, 3, 7, 55, new int[]{Color.RED, Color.GREEN, Color.YELLOW}, new float[]{0, 1, 2}, TileMode.REPEAT);
                    tv_text.getPaint().setShader(textShader);
                }
            }
        });

        /*Apply All*/
        img_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tv_text.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.pls_add_text), 100).show();
                } else {
                    // Focus and cursor are dropped so that no caret is drawn into the bitmap.
                    tv_text.clearFocus();
                    tv_text.setCursorVisible(false);
                    // The bitmap takes the view's current size plus 10 px of width; for example, a
                    // 300×80 view yields a 310×80 bitmap. createBitmap rejects a zero height, so
                    // the view must already have been laid out.
                    int h = tv_text.getHeight();
                    int w = tv_text.getWidth() + 10; // a little extra width
                    // The preview is resized to exactly the bitmap size and centred in its
                    // RelativeLayout parent.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT); // Center the text in the relative layout
                    tv_text.setLayoutParams(params);// Set the layout parameters for the text view
                    Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bm);
                    // Laying the view out at the origin with the bitmap's size makes draw paint it
                    // from the canvas's top-left corner, wherever it sits on screen.
                    tv_text.layout(0, 0, w, h);
                    tv_text.draw(canvas);
                    // The bitmap is left in the shared static field, and RESULT_OK is set only
                    // after it has been stored.
                    NB_Util.sticker = bm;
                    if (NB_Util.sticker != null) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });

        /*Cancel All*/
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves NB_Util.sticker untouched and reports RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        /*Shader First Color*/
        tv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_text.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.pls_add_text), 100).show();
                } else {
                    setVisiblity();
                    layout_blur_num.setVisibility(View.VISIBLE);
                    layout_first_color.setVisibility(View.VISIBLE);
                    // Opens the colour list for the first gradient stop beside the gradient panel,
                    // tagged with mode 3; setFirstColor applies positions from colorList to this
                    // stop.
                    is_font_color = 3;
                    NB_ColorAdapter colorAdapter = new NB_ColorAdapter(NB_Text_Sticker.this, colorList, is_font_color);
                    rcv_first_color.setAdapter(colorAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(NB_Text_Sticker.this, LinearLayoutManager.HORIZONTAL, false);
                    rcv_first_color.setLayoutManager(layoutManager);
                }
            }
        });

        /*Shader Second Color*/
        tv_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_text.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.pls_add_text), 100).show();
                } else {
                    setVisiblity();
                    layout_blur_num.setVisibility(View.VISIBLE);
                    layout_second_color.setVisibility(View.VISIBLE);
                    // Mode 4 tags the list for the second gradient stop, whose positions
                    // setSecondColor applies.
                    is_font_color = 4;
                    NB_ColorAdapter colorAdapter = new NB_ColorAdapter(NB_Text_Sticker.this, colorList, is_font_color);
                    rcv_second_color.setAdapter(colorAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(NB_Text_Sticker.this, LinearLayoutManager.HORIZONTAL, false);
                    rcv_second_color.setLayoutManager(layoutManager);
                }
            }
        });

    }

    /**
     * Hides all eight option panels; every panel-opening handler calls it first so the earlier
     * panel closes.
     */
    public void setVisiblity() {
        layout_font_color.setVisibility(View.GONE);
        layout_shadow_color.setVisibility(View.GONE);
        layout_font_size.setVisibility(View.GONE);
        layout_font_style.setVisibility(View.GONE);
        layout_shadow_seekbar.setVisibility(View.GONE);
        layout_second_color.setVisibility(View.GONE);
        layout_first_color.setVisibility(View.GONE);
        layout_blur_num.setVisibility(View.GONE);
    }

    /**
     * Applies colorList at pos as a solid text colour. A paint shader overrides the paint colour,
     * so any gradient is removed first or the new colour would not show.
     */
    public void setTextColor(int pos) {
        if (tv_text.getPaint().getShader() == null) {
        } else {
            tv_text.getPaint().setShader(null);
        }
        tv_text.setTextColor(colorList.get(pos));
    }


    /**
     * Removes any shader as setTextColor does, then stores the colour for the seekbar and shows it
     * at radius 10, 20 px below the text, whatever the seekbar position.
     */
    public void setShadowColor(int pos) {
        if (tv_text.getPaint().getShader() == null) {
        } else {
            tv_text.getPaint().setShader(null);
        }
        shadow_color = (colorList.get(pos));
        tv_text.setShadowLayer(10, 0f, 20f, shadow_color);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Builds the asset path from the listed name; for example, position 0 of a list starting with
     * "bold.ttf" loads "fonts/bold.ttf".
     */
    public void setFontStyle(int pos) {
        String fontname = "fonts/" + font_arr[pos];
        Typeface font = Typeface.createFromAsset(getAssets(), fontname);
        tv_text.setTypeface(font);
    }

    /**
     * Replaces the first stop, repaints its swatch and rebuilds the whole gradient from all three
     * stored stops. The text is set again so the view redraws with the new shader.
     */
    public void setFirstColor(int pos) {
        FirstColor = colorList.get(pos);
        tv_one.setBackgroundColor(FirstColor);
        String text = tv_text.getText().toString();
        tv_text.setText(text);
        Shader textShader = new LinearGradient(2, 3, 7, 55, new int[]{FirstColor,SecondColor, ThirdColor}, new float[]{0, 1, 2}, TileMode.REPEAT);
            tv_text.getPaint().setShader(textShader);
    }

    /**
     * Works like setFirstColor but for the second stop; FirstColor keeps its stored value, so
     * picks on the two swatches combine.
     */
    public void setSecondColor(int pos) {
        SecondColor = colorList.get(pos);
        tv_two.setBackgroundColor(SecondColor);
        String text = tv_text.getText().toString();
        tv_text.setText(text);
        Shader textShader = new LinearGradient(2, 3, 7, 55, new int[]{FirstColor,SecondColor, ThirdColor}, new float[]{0, 1, 2}, TileMode.REPEAT);
        tv_text.getPaint().setShader(textShader);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen fully on while this editor is in front.
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Release the wake lock taken in onResume so it does not outlive the screen
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
    }
}
