/*
 * An AppCompatTextView with only the constructor a layout uses when it inflates the view.
 */
package com.rentenor.modsforminecraft.utils.customComponents;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The TextView the layouts use.
 */
public class TextViewPlus extends AppCompatTextView {

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
