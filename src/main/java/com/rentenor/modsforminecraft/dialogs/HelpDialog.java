package com.rentenor.modsforminecraft.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rentenor.modsforminecraft.R;

/**
 * Clase para mostrar un dialogo de ayuda.
 */

public class HelpDialog  extends DialogFragment {

    //DECLARATIONS
    Activity activity;
    Context context;

    ImageView ivClose;


    public HelpDialog() {
        //Empty constructor
    }

    public HelpDialog(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void helpCD(){

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        WindowManager.LayoutParams wmlp= dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.CustomDialog;

        LayoutInflater inflater = activity.getLayoutInflater();
        final View v = inflater.inflate(R.layout.dialog_help, null);
        ivClose = (ImageView) v.findViewById(R.id.iv_help_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setView(v);
        dialog.show();
    }
}
