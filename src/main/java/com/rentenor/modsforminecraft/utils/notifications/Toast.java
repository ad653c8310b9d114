/*
 * Wraps android.widget.Toast so each new short message first cancels the one still showing; before
 * the first message, cancel does nothing.
 */
package com.rentenor.modsforminecraft.utils.notifications;

import android.content.Context;

/**
 * Shows one short toast at a time.
 */
public class Toast {

    Context context;
    android.widget.Toast toast;

    public Toast(Context context) {
        this.context = context;
    }

    public void addToast(String text) {
        cancel();
        toast = android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
