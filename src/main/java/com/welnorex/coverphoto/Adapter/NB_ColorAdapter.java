/*
 * Shows a list of color swatches and reports the tapped swatch back to the hosting NB_Text_Sticker
 * screen. The constructor reads the screen height once, each view holder sizes its swatch image
 * from it, and binding tints the image with the color int at that position. The click handler
 * sends the position, not the color value, to one of four setters chosen by the mode flag, so the
 * caller must look the position up in the same list it passed in.
 */
package com.welnorex.coverphoto.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnorex.coverphoto.NB_Text_Sticker;
import com.welnorex.coverphoto.R;

import java.util.ArrayList;
import java.util.List;

public class NB_ColorAdapter extends RecyclerView.Adapter<NB_ColorAdapter.MyViewHolder> {
    Context context;
    List<Integer> color_list=new ArrayList<>();
    DisplayMetrics metrics;
    int screenheight;
    /**
     * Selects which color a tap changes: 1 text, 2 shadow, 3 first, 4 second; any other value
     * makes taps do nothing.
     */
    int is_font_color=0;
    public NB_ColorAdapter(Context context, List<Integer> color_list,int is_font_color) {
        this.context=context;
        this.color_list=color_list;
        this.is_font_color=is_font_color;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
    }

    @Override
    public int getItemCount() {
        return color_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_color, img_check ;
        RelativeLayout layout;
        public MyViewHolder(View view) {
            super(view);
            img_color = view.findViewById(R.id.img_color);
            layout = view.findViewById(R.id.layout);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img_color.getLayoutParams();
            // The swatch is a square one ninth of the screen height, for example 1920 / 9 = 213
            // px, centred in its parent RelativeLayout.
            params1.width = screenheight / 9;
            params1.height = screenheight / 9;
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_color.setLayoutParams(params1);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nb_card_color, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.img_color.setColorFilter(color_list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The context is cast to NB_Text_Sticker, so this adapter only works when created
                // from that activity; any other context throws ClassCastException on tap.
                if(is_font_color==1){
                    ((NB_Text_Sticker)context).setTextColor(position);
                }else if(is_font_color==2){
                    ((NB_Text_Sticker)context).setShadowColor(position);
                }else if(is_font_color==3){
                    ((NB_Text_Sticker)context).setFirstColor(position);
                }else if(is_font_color==4){
                    ((NB_Text_Sticker)context).setSecondColor(position);
                }

            }
        });

    }

}
