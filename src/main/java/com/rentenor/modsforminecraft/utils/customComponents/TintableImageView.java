package com.rentenor.modsforminecraft.utils.customComponents;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The ImageView the tabs use; their colour is set with setColorFilter.
 */
public class TintableImageView extends AppCompatImageView {

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
