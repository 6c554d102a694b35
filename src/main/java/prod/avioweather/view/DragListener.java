package prod.avioweather.view;

import android.view.View;
import android.widget.ListView;

/**
 * Interface of a drag listener for a list view
 */
public interface DragListener {

    public void onStartDrag(View item);

    /**
     * The list view comes with each call, so implementations need not keep their own reference.
     */
    public void onDrag(int x, int y, ListView listView);

    public void onStopDrag(View item);

}
