/*
 * Shows overlay previews and reports the tapped one to the hosting NB_Overlay screen. Every tile
 * stacks the same base bitmap under one overlay bitmap drawn at half opacity, so each tile
 * previews that overlay on the photo. Holders size the tile and both images to a square from the
 * screen height read in the constructor, and binding only sets images when a base bitmap was
 * given.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnorex.coverphoto.NB_Overlay;
import com.welnorex.coverphoto.R;

import java.util.ArrayList;

public class NB_OverLayAdapter extends RecyclerView.Adapter<NB_OverLayAdapter.MyViewHolder> {
    Context context;
    ArrayList<Bitmap> arr_lst_icon_bg=new ArrayList<>();
    Bitmap bmp;
    DisplayMetrics metrics;
    int screenheight;

    public NB_OverLayAdapter(Context context, ArrayList<Bitmap> arr_lst_icon_bg, Bitmap bmp) {
        this.context=context;
        this.arr_lst_icon_bg=arr_lst_icon_bg;
        this.bmp=bmp;
        metrics = context.getResources().getDisplayMetrics();
        // The tile and both images are one eighth of the screen height, for example 1920 / 8 =
        // 240 px.
        screenheight = metrics.heightPixels;
    }

    @Override
    public int getItemCount() {
        return arr_lst_icon_bg.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        ImageView img_overlay;
        FrameLayout layout;

        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            img_overlay = view.findViewById(R.id.img_overlay);
            // Half opacity lets the base image under it show through the overlay.
            img_overlay.setAlpha(0.5f);
            layout = view.findViewById(R.id.layout);

            // The tile's params are LinearLayout ones while the two images use FrameLayout ones,
            // so nb_card_overlay must nest the images in a FrameLayout inside a LinearLayout;
            // other parents throw ClassCastException.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params1.width = screenheight / 8;
            params1.height = screenheight / 8;
            params1.gravity= Gravity.CENTER;
            layout.setLayoutParams(params1);

            FrameLayout.LayoutParams params11 = (FrameLayout.LayoutParams) img_overlay.getLayoutParams();
            params11.width = screenheight / 8;
            params11.height = screenheight / 8;
            params11.gravity= Gravity.CENTER;
            img_overlay.setLayoutParams(params11);

            FrameLayout.LayoutParams params111 = (FrameLayout.LayoutParams) img.getLayoutParams();
            params111.width = screenheight / 8;
            params111.height = screenheight / 8;
            params111.gravity= Gravity.CENTER;
            img.setLayoutParams(params111);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nb_card_overlay, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // With a null base bitmap neither image is set, so tiles show only what the layout or a
        // recycled holder already holds, yet taps still report their position.
        if(bmp!=null){
            holder.img.setImageBitmap(bmp);
            // The overlay at this position goes on top; the overlay list's size also sets the tile
            // count.
            holder.img_overlay.setImageBitmap(arr_lst_icon_bg.get(position));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NB_Overlay)context).setOverlay(position);
            }
        });
    }
}
