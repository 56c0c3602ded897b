/*
 * Lists font names as preview tiles and reports the tapped one to the hosting NB_Text_Sticker
 * screen. Each name is resolved as an asset under fonts/, loaded into a Typeface on every bind and
 * applied to the tile's text, so the preview shows the font itself. The position, not the name, is
 * sent back on tap, so the caller must index the same array.
 */
package com.welnorex.coverphoto.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnorex.coverphoto.NB_Text_Sticker;
import com.welnorex.coverphoto.R;

public class NB_FontStyle_Adapter extends RecyclerView.Adapter<NB_FontStyle_Adapter.MyViewHolder> {
    Context context;
    String[] fontstyle;
    DisplayMetrics metrics;
    int screenheight;
    /**
     * Scratch path overwritten on each bind; it carries no state between tiles.
     */
    String ttf;
    public NB_FontStyle_Adapter(Context context, String[] fontstyle) {
        this.context=context;
        this.fontstyle=fontstyle;
        metrics = context.getResources().getDisplayMetrics();
        // Tiles are one seventh of the screen height, for example 1920 / 7 = 274 px.
        screenheight = metrics.heightPixels;
    }
    @Override
    public int getItemCount() {
        return fontstyle.length;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView tv_font;
        public MyViewHolder(View view) {
            super(view);
            tv_font = view.findViewById(R.id.tv_font);
            layout = view.findViewById(R.id.layout);
            // Both casts require the tile and the text view to sit inside LinearLayout parents in
            // nb_card_font_style, or they throw ClassCastException.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params1.width = screenheight / 7;
            params1.height = screenheight / 7;
            params1.gravity = Gravity.CENTER;
            layout.setLayoutParams(params1);

            LinearLayout.LayoutParams params11 = (LinearLayout.LayoutParams) tv_font.getLayoutParams();
            params11.width = screenheight / 7;
            params11.height = screenheight / 7;
            params11.gravity = Gravity.CENTER;
            tv_font.setLayoutParams(params11);

            tv_font.setLayoutParams(new LinearLayout.LayoutParams(70, 70));

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nb_card_font_style, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        ttf="fonts/"+fontstyle[position];
        // The asset is read afresh on every bind with no caching; a name such as a.ttf is read
        // from fonts/a.ttf, and a name with no matching file makes createFromAsset throw a
        // RuntimeException.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), ttf);
        holder.tv_font.setTypeface(typeface);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NB_Text_Sticker)context).setFontStyle(position);
            }
        });

    }
}
