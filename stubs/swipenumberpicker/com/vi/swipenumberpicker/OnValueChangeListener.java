/*
 * Stand-in for com.vi.swipenumberpicker's listener (no registry reachable here serves that library):
 * asked before a SwipeNumberPicker changes its value.
 */
package com.vi.swipenumberpicker;

public interface OnValueChangeListener {

    // The picker keeps newValue only when this returns true
    boolean onValueChange(SwipeNumberPicker picker, int oldValue, int newValue);
}
