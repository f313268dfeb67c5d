package com.pritenix.standard.pickerview.wheel;

/**
 * Reports clicks only; a selection change goes through OnWheelChangedListener.
 */
public interface OnWheelClickedListener {

    /**
     * Callback method to be invoked when current item clicked
     *
     * @param wheel the wheel view whose state has changed
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
