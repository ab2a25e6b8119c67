/*
 * Stand-in for com.vi.swipenumberpicker's SwipeNumberPicker (no registry reachable here serves that library):
 * a TextView holding a number; a swipe right adds one, a swipe left takes one.
 */
package com.vi.swipenumberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class SwipeNumberPicker extends TextView {

    private OnValueChangeListener listener;
    private float downX;

    public SwipeNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && event.getX() != downX) {
            swipe(event.getX() > downX ? 1 : -1);
        }
        return true;
    }

    // The value is the number shown, so setText sets it
    private void swipe(int step) {
        int oldValue;
        try {
            oldValue = Integer.parseInt(getText().toString().trim());
        } catch (NumberFormatException e) {
            oldValue = 0;
        }
        if (listener == null || listener.onValueChange(this, oldValue, oldValue + step)) {
            setText(String.valueOf(oldValue + step));
        }
    }
}
