/*
 * Adapts a view click into a DialogInterface click. It dismisses the dialog first, then passes the
 * dialog and the stored position to the listener. When the listener is null, the click only
 * dismisses.
 */
package com.elrorio.deyun.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

class OnViewClickListener implements View.OnClickListener {

    private Dialog dialog;
    private DialogInterface.OnClickListener listener;
    /**
     * The position is given to the listener as its "which" argument, telling it which control was
     * clicked.
     */
    private int position;

    OnViewClickListener(Dialog dialog, DialogInterface.OnClickListener listener, int position) {
        this.dialog = dialog;
        this.listener = listener;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(dialog, position);
        }
    }
}
