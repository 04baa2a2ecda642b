/*
 * Extends EditText and registers itself as its own TextWatcher. After every text change and every
 * focus change, updateClearButton sets or removes the end compound drawable, and onTouchEvent
 * treats an up event inside that drawable's area as a clear. The TextWatcher callbacks go to the
 * single TextChangeListener together with this view.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.mm.android.smartSignal.R;

/**
 * An input field with a clear button at its end. The button shows while the field has focus and
 * holds text; a tap on it empties the field. A TextChangeListener hears each change together
 * with the field it happened in.
 */
public class ClearEditText extends EditText implements TextWatcher {

    public interface TextChangeListener {
        void beforeTextChanged(EditText view, CharSequence s, int start, int before, int count);

        void afterTextChanged(EditText view, Editable s);

        void onTextChanged(EditText view, CharSequence s, int start, int before, int count);
    }

    private Drawable clearDrawable;
    private TextChangeListener textChangeListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the normal EditText look when the view is inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.common_edittext_clear);
        // setCompoundDrawables needs bounds already set, so the bounds are taken from the
        // drawable's intrinsic size here.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(this);
        // Text given in XML is applied by the super constructor before the watcher is registered,
        // so the button state is computed once here.
        updateClearButton();
    }

    public void setTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && getText().length() > 0;
        // Only the end slot changes; the start, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot 2 holds a drawable only while the button shows, so taps on a hidden button fall
        // through. The hit zone is the drawable's width, measured left from the right padding.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            // Clearing fires afterTextChanged, which hides the button. Returning true keeps the
            // EditText from also handling the tap.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (textChangeListener != null) {
            // TextWatcher's count and after reach the listener in its before and count places.
            textChangeListener.beforeTextChanged(this, s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(this, s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearButton();
        if (textChangeListener != null) {
            textChangeListener.afterTextChanged(this, s);
        }
    }
}
