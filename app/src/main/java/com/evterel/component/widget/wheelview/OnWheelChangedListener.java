/*
 * Declares the callback a WheelView runs after its selected index changes, receiving the old and
 * new index.
 */
package com.evterel.component.widget.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
