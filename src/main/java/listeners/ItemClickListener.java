/*
 * Callbacks carrying the row position; onItemClicked also carries a command code and an image.
 */
package listeners;

import android.graphics.Bitmap;

/**
 * Row taps of the tracker lists: the row itself and its favourite star.
 */
public interface ItemClickListener {
    void onItemClicked(int position, int cmd, Bitmap bitmap);

    void onFavouriteClick(int position);
}
