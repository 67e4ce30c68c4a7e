package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

/**
 * The app's on/off switch. A tap flips it and tells the listener; setChecked before a listener is
 * set tells no one.
 */
public class HXSwitchButtonNew extends ToggleButton implements CompoundButton.OnCheckedChangeListener {
    private OnChangedListener listener;

    public HXSwitchButtonNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
        setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        listener.onChanged(this, isChecked);
    }

    public interface OnChangedListener {
        void onChanged(HXSwitchButtonNew button, boolean isChecked);
    }
}
