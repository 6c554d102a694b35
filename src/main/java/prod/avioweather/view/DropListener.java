package prod.avioweather.view;

/**
 * Interface of a drop listener for a list view
 */
public interface DropListener {
    /**
     * Both positions arrive only as ints, with no view of the moved item.
     */
    public void onDrop(int from, int to);
}
