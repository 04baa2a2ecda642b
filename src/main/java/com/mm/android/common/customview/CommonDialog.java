/*
 * Stores the message, button texts and listener at construction and applies them only in onCreate,
 * when the layout is inflated. Both buttons share onClick, which dismisses first and then reports
 * only the confirm button; with a null listener, confirm is a plain close.
 */
package com.mm.android.common.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.smartSignal.R;

/**
 * A message with a cancel and a confirm button. Cancel only closes the dialog; confirm closes it
 * and reports {@link DialogInterface#BUTTON_POSITIVE} to the listener.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    public interface ButtonListener {
        /**
         * In every call made by this class, buttonId is DialogInterface.BUTTON_POSITIVE.
         */
        void onDialogClick(CommonDialog dialog, int buttonId);
    }

    private final String message;
    private final String cancelText;
    private final String confirmText;
    private final ButtonListener listener;

    public CommonDialog(Context context, String message, String cancelText, String confirmText, ButtonListener listener) {
        super(context);
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; the window rejects feature requests once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog);
        ((TextView) findViewById(R.id.common_dialog_message)).setText(message);
        TextView cancel = (TextView) findViewById(R.id.common_dialog_cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(this);
        TextView confirm = (TextView) findViewById(R.id.common_dialog_confirm);
        confirm.setText(confirmText);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the dialog whichever button was hit, even if the listener then
        // throws.
        dismiss();
        if (v.getId() == R.id.common_dialog_confirm && listener != null) {
            listener.onDialogClick(this, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
