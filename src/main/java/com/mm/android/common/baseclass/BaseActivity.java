/*
 * Gives every screen shared plumbing: once the content view exists, onCreate fills the annotated
 * view fields and registers on the default EventBus, and onDestroy unregisters before the activity
 * goes. One ProgressDialog is created lazily and reused for every show and dismiss. The TakePhoto
 * helper is also created on first use, then fed every activity result, so picks come back through
 * the TakeResultListener callbacks. The many toast methods all end in a short or long Toast.
 */
package com.mm.android.common.baseclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.mm.android.common.customview.CommonDialog;
import com.mm.android.mobilecommon.takephoto.TakePhoto;
import com.mm.android.mobilecommon.takephoto.model.TakePhotoItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens. Subclasses set their content view before {@code super.onCreate}; the
 * {@link com.mm.android.common.annotation.ViewInject} fields are filled here right after it. The
 * activity is registered on the default EventBus while it lives.
 */
public class BaseActivity extends FragmentActivity implements TakePhoto.TakeResultListener {

    /**
     * Created on the first showProgressDialog call and kept for the activity's life, so later
     * calls only change its message and cancelable flag.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until getTakePhoto is first called; onActivityResult forwards results only once it
     * exists.
     */
    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which subclasses reach after setContentView, so their layout
        // is already in the decor view; fields whose id is not found keep their previous value.
        ViewInjector.inject(this, getWindow().getDecorView());
        // This class declares the @Subscribe method onMessageEvent, so every subclass has one to
        // register.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a destroyed activity and the
        // default EventBus does not keep holding it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * App-wide events; subclasses override it and call super.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void toastMessage(String message) {
        // Same as toast(String): always the short duration.
        toast(message);
    }

    /** duration: Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public void toastWithDuration(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    public void toastMessageWithDuration(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    public void showProgressDialog(int resId, boolean cancelable) {
        // Resolves the string, then goes through the single dialog path below.
        showProgressDialog(getString(resId), cancelable);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // A call while the dialog is already showing just updates its text and cancelable flag.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks for confirmation: the cancel button only closes the dialog, the confirm button closes
     * it and calls the listener.
     */
    public void showConfirmDialog(Context context, String cancelText, String confirmText, String message,
                                  CommonDialog.ButtonListener listener) {
        // A new dialog is built on every call, on the given context rather than necessarily this
        // activity.
        new CommonDialog(context, message, cancelText, confirmText, listener).show();
    }

    /**
     * Same as showConfirmDialog.
     */
    public void showConfirmAlert(Context context, String cancelText, String confirmText, String message,
                                 CommonDialog.ButtonListener listener) {
        showConfirmDialog(context, cancelText, confirmText, message, listener);
    }

    public void showToast(int resId) {
        showToast(resId, false);
    }

    public void showToast(int resId, boolean longDuration) {
        // longDuration false gives LENGTH_SHORT, the same as showToast(int).
        Toast.makeText(this, resId, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        toast(text);
    }

    /**
     * The message of a failed request with its error code.
     */
    public void showError(String message, int errorCode) {
        // "Network error" with 1001 shows "Network error (1001)", with a space before the
        // parenthesis, unlike showErrorToast.
        toast(message + " (" + errorCode + ")");
    }

    public void showShortToast(String text) {
        toast(text);
    }

    /**
     * The text of resId with the error code, e.g. "Failed to set the cover(30101)".
     */
    public void showErrorToast(int resId, int errorCode) {
        // No space before the parenthesis, unlike showError.
        toast(getString(resId) + "(" + errorCode + ")");
    }

    public void dismissLoading() {
        dismissProgressDialog();
    }

    /**
     * The camera / gallery / crop helper of this screen; its results arrive in onTakeSuccess,
     * onTakeFail and onTakeCancel.
     */
    public TakePhoto getTakePhoto() {
        // Created once and reused, so the state kept between starting a pick and receiving its
        // result lives on this one instance.
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this, this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to the helper whatever its request code; before the helper
        // exists nothing is forwarded.
        if (takePhoto != null) {
            takePhoto.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTakeSuccess(TakePhotoItem takePhotoItem) {
    }

    @Override
    public void onTakeFail(TakePhotoItem takePhotoItem, String message) {
        // A failure shows the helper's message as a short toast; success and cancel do nothing
        // here, so subclasses override them to act.
        toast(message);
    }

    @Override
    public void onTakeCancel() {
    }
}
