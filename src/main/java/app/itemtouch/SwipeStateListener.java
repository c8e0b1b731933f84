package app.itemtouch;

public interface SwipeStateListener
{
    /**
     * Called when the item view has been released and its state reset.
     */
    void onClear();

    void onSelected();
}
