package com.rentenor.modsforminecraft.utils.notifications;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Keeps the screen's root view, where snack bars of that screen are shown.
 */
public class SnackBar {

    Activity activity;
    Context context;
    View view;

    public SnackBar(Activity activity, Context context, View view) {
        this.activity = activity;
        this.context = context;
        this.view = view;
    }
}
