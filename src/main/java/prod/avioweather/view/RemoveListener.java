package prod.avioweather.view;

/**
 * Interface of a remove listener for a list view
 */
public interface RemoveListener {
    /**
     * The entry is given only by its int index; no view is passed.
     */
    public void onRemove(int which);
}
