/*
 * Callbacks through which the category and color adapters report the tapped adapter position.
 */
package xover.finncitiapp.PageAddRecord;

import android.view.View;

public interface RecyclerViewClickListener {
    void categoryViewListClicked(View v, int position);
    void colorViewListClicked(View v, int position);
}
