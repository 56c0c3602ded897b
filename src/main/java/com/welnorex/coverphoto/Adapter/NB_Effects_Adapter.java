/*
 * Shows a row of filter preview thumbnails and reports the tapped one to the hosting NB_Effects
 * screen. The item count comes from the thumbnail list, so the thumbnail at each position has to
 * line up with whatever effect NB_Effects applies for that same index. Each holder forces its tile
 * and image to a square sized from the screen height read in the constructor, and binding scales
 * the thumbnail to that size before showing it.
 */
package com.welnorex.coverphoto.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnorex.coverphoto.NB_Effects;
import com.welnorex.coverphoto.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class NB_Effects_Adapter extends RecyclerView.Adapter<NB_Effects_Adapter.MyViewHolder> {
    Context context;
    List<GPUImageFilter> filters=new ArrayList<>();
    ArrayList<Bitmap> thumb=new ArrayList<>();
    Bitmap bmp;
    DisplayMetrics metrics;
    int screenheight;
    public NB_Effects_Adapter(Context context, Bitmap bmp, List<GPUImageFilter> filters,ArrayList<Bitmap> thumb) {
        this.context=context;
        this.bmp=bmp;
        this.filters=filters;
        this.thumb=thumb;
        metrics = context.getResources().getDisplayMetrics();
        // Tiles are one eighth of the screen height, for example 1920 / 8 = 240 px.
        screenheight = metrics.heightPixels;
    }

    @Override
    public int getItemCount() {
        // Counts thumbnails rather than filters; the filters list plays no part in how many tiles
        // appear.
        return thumb.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_bg;
        LinearLayout layout;
        public MyViewHolder(View view) {
            super(view);
            img_bg = view.findViewById(R.id.thumbnail);
            layout = view.findViewById(R.id.layout);
            // The cast requires the view with id layout to be a child of a LinearLayout in
            // nb_card_effect; otherwise this throws ClassCastException.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params1.width = screenheight / 8;
            params1.height = screenheight / 8;
            params1.gravity= Gravity.CENTER;
            layout.setLayoutParams(params1);

            LinearLayout.LayoutParams params11 = (LinearLayout.LayoutParams) img_bg.getLayoutParams();
            params11.width = screenheight / 8;
            params11.height = screenheight / 8;
            params11.gravity= Gravity.CENTER;
            img_bg.setLayoutParams(params11);


        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nb_card_effect, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A new scaled copy is built on every bind, at 240 by 240 px on a 1920 px tall screen;
        // false turns off bilinear filtering, so downscaling is cheaper but blockier.
        Bitmap bmp1=Bitmap.createScaledBitmap(thumb.get(position), screenheight / 8, screenheight / 8, false);
        holder.img_bg.setImageBitmap(bmp1);



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NB_Effects)context).set_Effects(position);
            }
        });

    }
}
