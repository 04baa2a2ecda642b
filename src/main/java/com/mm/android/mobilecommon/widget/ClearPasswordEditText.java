/*
 * A ClearEditText that forces a masked text input type. After setCopyAble(false) it turns off the
 * long-press menu and refuses cut, copy and paste.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * A ClearEditText for passwords: the text is hidden, and unless copying is allowed its text can
 * neither be cut or copied out nor pasted in, so a confirmation has to be typed again.
 */
public class ClearPasswordEditText extends ClearEditText {

    private boolean copyAble = true;

    public ClearPasswordEditText(Context context) {
        this(context, null);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after the super constructor, so it overrides any inputType given in XML.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setCopyAble(boolean copyAble) {
        this.copyAble = copyAble;
        setLongClickable(copyAble);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (!copyAble && (id == android.R.id.cut || id == android.R.id.copy
                || id == android.R.id.paste || id == android.R.id.pasteAsPlainText)) {
            // Returning true reports the item as handled, so nothing is cut, copied or pasted.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
