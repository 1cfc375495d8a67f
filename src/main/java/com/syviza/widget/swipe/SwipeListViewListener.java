package com.syviza.widget.swipe;

/**
 * Implementers must supply every method, since none has a default. onChangeSwipeMode is the only
 * callback whose result goes back to the caller; all others return void. Positions are list item
 * positions. onDismiss gets several at once in an array, so one call can cover many items.
 */
public interface SwipeListViewListener {
    /**
     * Called when an item has been opened
     *
     * @param position Position of the item
     * @param toRight  true if opened to the right
     */
    void onOpened(int position, boolean toRight);

    /**
     * Called when an item has been closed
     *
     * @param position  Position of the item
     * @param fromRight true if closed from the right
     */
    void onClosed(int position, boolean fromRight);

    /**
     * Called when an item starts opening
     *
     * @param position Position of the item
     * @param action   Current action
     * @param toRight  true if opening to the right
     */
    void onStartOpen(int position, int action, boolean toRight);

    /**
     * Called when an item starts closing
     *
     * @param position  Position of the item
     * @param fromRight true if closing from the right
     */
    void onStartClose(int position, boolean fromRight);


    /**
     * Called when the user clicks on the front view of an item
     *
     * @param position Position of the item
     */
    void onClickFrontView(int position);

    /**
     * Called when the user clicks on the back view of an item
     *
     * @param position Position of the item
     */
    void onClickBackView(int position);


    /**
     * Called when the user changes a choice
     *
     * @param position Position of the item
     * @param selected if the item is selected
     */
    void onChoiceChanged(int position, boolean selected);

    /**
     * Called when the choice mode starts
     */
    void onChoiceStarted();

    /**
     * Called when the choice mode ends
     */
    void onChoiceEnded();


    /**
     * Called to change the swipe mode
     *
     * @param action Current action
     */
    int onChangeSwipeMode(int action);

    /**
     * Called when the list changes
     */
    void onListChanged();

    /**
     * Called when an item is moved
     *
     * @param position Position of the item
     * @param x        Current x offset of the item
     */
    void onMove(int position, float x);


    /**
     * Called when items are dismissed
     *
     * @param reverseSortedPositions Positions of the dismissed items
     */
    void onDismiss(int[] reverseSortedPositions);

    /**
     * Called when the first item of the list is reached
     */
    void onFirstListItem();

    /**
     * Called when the last item of the list is reached
     */
    void onLastListItem();
}
