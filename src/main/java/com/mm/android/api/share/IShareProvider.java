/*
 * Declares two end-of-share callbacks: onShareDone gets the error code, content type and texts
 * plus a ShareListener, and showCopySuccess gets the same values without the small content.
 */
package com.mm.android.api.share;

import android.content.Context;

import com.mm.android.mobilecommon.listener.ShareListener;

/**
 * The share service: what happens once something was shared or its link copied.
 */
public interface IShareProvider {

    void init(Context context);

    void onShareDone(Context context, int errCode, int shareContentType, String summary, String contentLarge, String contentSmall, ShareListener onShareDoneListener);

    void showCopySuccess(Context context, int errCode, int shareContentType, String summary, String contentLarge, ShareListener callback);

    void release();
}
