package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mm.android.smartSignal.R;

/**
 * How to restart a device; a touch outside or its confirm button closes it.
 */
public class DevRestartGuidePopWindow extends PopupWindow {

    public DevRestartGuidePopWindow(Activity activity, boolean isConfirm) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_dev_restart_guide, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        View confirm = getContentView().findViewById(R.id.dev_restart_guide_confirm);
        confirm.setVisibility(isConfirm ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
