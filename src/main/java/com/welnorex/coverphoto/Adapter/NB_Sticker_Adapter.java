/*
 * Shows sticker drawables as square tiles and reports the tapped one to the hosting NB_Edit
 * screen. The array holds drawable resource ids; the number of tiles is its length and each tile
 * shows the id at its position.
 */
package com.welnorex.coverphoto.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnorex.coverphoto.NB_Edit;
import com.welnorex.coverphoto.R;

public class NB_Sticker_Adapter extends RecyclerView.Adapter<NB_Sticker_Adapter.MyViewHolder> {
    Context context;
    int [] sticker;
    DisplayMetrics metrics;
    int screenheight;
    public NB_Sticker_Adapter(Context context, int[] sticker) {
        this.context=context;
        this.sticker=sticker;
        metrics = context.getResources().getDisplayMetrics();
        // The tile side is one eighth of the screen height.
        screenheight = metrics.heightPixels;
    }
    @Override
    public int getItemCount() {
        return sticker.length;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_sticker;
        LinearLayout layout_sticker;
        public MyViewHolder(View view) {
            super(view);
            img_sticker = view.findViewById(R.id.img_sticker);
            layout_sticker = view.findViewById(R.id.layout_sticker);

            // A new params object replaces the one from the layout file, so any margins or gravity
            // set there are dropped; only the square size, for example 1920 / 8 = 240 px, remains.
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(screenheight/8, screenheight/8);
            layout_sticker.setLayoutParams(param1);



        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nb_card_sticker, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.img_sticker.setImageResource(sticker[position]);

        // Taps send the position, and the context must be an NB_Edit, otherwise the cast throws
        // ClassCastException.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NB_Edit)context).setSticker(position);
            }
        });

    }
}
