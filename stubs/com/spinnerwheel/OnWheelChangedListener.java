// Stand-in for the spinner wheel widget library: listener for changes of the wheel's current item.
package com.spinnerwheel;

public interface OnWheelChangedListener {

    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
