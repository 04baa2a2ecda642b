/*
 * Splits view creation so subclasses only build their layout, while onCreateView injects the
 * annotated fields into whatever view they return. The toast and progress helpers check
 * getActivity first, so calls made while the fragment is detached do nothing instead of failing.
 * The progress dialog is created once and reused.
 */
package com.mm.android.common.baseclass;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the app's fragments: {@link #onCreateContentView} builds the view, then its
 * {@link com.mm.android.common.annotation.ViewInject} fields are filled.
 */
public abstract class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateContentView(inflater, container, savedInstanceState);
        // A null view, a fragment without UI, skips injection and is returned as is.
        if (view != null) {
            ViewInjector.inject(this, view);
        }
        return view;
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void showToast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The message followed by the error code, e.g. "Failed(23000)".
     */
    public void showErrorToast(int resId, int errorCode) {
        // Same format as BaseActivity.showErrorToast: "Failed(23000)", with no space before the
        // code.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(resId) + "(" + errorCode + ")", Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgressDialog(int resId, boolean cancelable) {
        // Returns before touching the dialog while detached, since the dialog needs the activity
        // as its context.
        if (getActivity() == null) {
            return;
        }
        // The dialog keeps the activity it was first created with; later calls reuse it rather
        // than building a new one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(getString(resId));
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
