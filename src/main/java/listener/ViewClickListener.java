/*
 * A single callback that receives the view that was clicked.
 */
package listener;

import android.view.View;

/**
 * Receives clicks on views inside a list row.
 */
public interface ViewClickListener {
    void onClick(View view);
}
