/*
 * Shows a fixed set of eight color swatches from colorArray for picking a category color. The
 * selected swatch's frame is drawn whitesmoke and the rest white. A tap moves selectedPos, redraws
 * the old and new rows, and reports the position through colorViewListClicked.
 */
package xover.finncitiapp.PageAddRecord;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import xover.finncitiapp.R;

public class AdapterColor extends RecyclerView.Adapter<AdapterColor.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Static, so every construction replaces the listener for all AdapterColor instances.
     */
    private static RecyclerViewClickListener itemListener;
    private int mViewResourceId;
    /**
     * Index into colorArray of the highlighted swatch, seeded from the constructor's pos.
     */
    private int selectedPos = 0;
    int[] colorArray = {
            R.color.category1,
            R.color.category2,
            R.color.category3,
            R.color.category4,
            R.color.category5,
            R.color.category6,
            R.color.category7,
            R.color.category8,
    };


    // data is passed into the constructor
    AdapterColor(Context context, RecyclerViewClickListener recyclerViewClickListener, int pos) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.itemListener = recyclerViewClickListener;
        this.selectedPos = pos;
    }


    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_color, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the record in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // bg is the selection frame and bg2 the swatch itself; with selectedPos 2, row 2's frame
        // is whitesmoke and every other frame white.
        int color = R.color.white;
        if (selectedPos == position) {
            color = R.color.whitesmoke;
        }
        ((GradientDrawable)holder.bg.getBackground().mutate()).setColor(ContextCompat.getColor(mContext, color));
        ((GradientDrawable)holder.bg2.getBackground().mutate()).setColor(ContextCompat.getColor(mContext, colorArray[position]));
    }

    // total number of records
    @Override
    public int getItemCount() {
        // The row count equals the palette size, so positions 0 to 7 always index colorArray
        // within bounds.
        return colorArray.length;
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

       RelativeLayout bg;
       FrameLayout bg2;

       ViewHolder(View itemView) {
            super(itemView);
            bg = (RelativeLayout)itemView.findViewById(R.id.relativeLayout5);
            bg2 = (FrameLayout)itemView.findViewById(R.id.relativeLayout6);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Notifying the old position before changing selectedPos and the new one after
                    // makes both rows rebind with the updated highlight.
                    notifyItemChanged(selectedPos);
                    selectedPos = getLayoutPosition();
                    notifyItemChanged(selectedPos);

                    itemListener.colorViewListClicked(v, (getLayoutPosition()));
                }
            });
        }
        @Override
        public void onClick(View v) {

        }
    }

}
