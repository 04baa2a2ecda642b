/*
 * Implements sharing for ARouter lookup. Only showCopySuccess does any work: it copies the summary
 * text to the clipboard along with the copy-success string, and the other methods are empty.
 */
package com.mm.android.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.api.share.IShareProvider;
import com.mm.android.mobilecommon.listener.ShareListener;
import com.mm.easy4ip.dhcommonlib.utils.ClipboardUtils;

@Route(path = "/apiModule/provider/ShareProvider")
public class ShareProvider implements IShareProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void onShareDone(Context context, int errCode, int shareContentType, String summary, String contentLarge, String contentSmall, ShareListener onShareDoneListener) {

    }

    @Override
    public void showCopySuccess(Context context, int errCode, int shareContentType, String summary, String contentLarge, ShareListener callback) {
        // errCode, shareContentType, contentLarge and callback are ignored, and the callback is
        // never invoked.
        ClipboardUtils.copyText(context, summary, context.getString(R.string.common_copy_success));
    }

    @Override
    public void release() {

    }
}
