package com.synolix.xinyunlian.widget.wheel;

/**
 * Told when a wheel's current item changes, by a drag or by setCurrentItem.
 */
public interface OnWheelChangedListener {
    /**
     * When WheelView calls this, oldValue and newValue are always different item indexes.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
