/*
 * Inflates its own layout into itself in the constructor and keeps the three child views, which
 * every setter then works on directly. Positions 0, 1 and 2 are the only ids getView and onClick
 * know; any other number makes setTitleEnabled do nothing. Hiding uses INVISIBLE rather than GONE,
 * so the title keeps its place in the layout.
 */
package com.mm.android.common.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.smartSignal.R;

/**
 * The title bar: a left icon (id {@code title_left}, position 0), the title text ({@code
 * title_center}, 1) and a right icon ({@code title_right}, 2). Clicks go either to the left/right
 * listeners or, after {@link #setOnTitleClickListener}, to {@link OnTitleClickListener} with the
 * position; the last one set wins.
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

    /**
     * These are the positions reported to OnTitleClickListener; AddDeviceActivity compares them
     * with the literals 0 and 2, so changing them changes what hosts see.
     */
    private static final int ID_LEFT = 0;
    private static final int ID_CENTER = 1;
    private static final int ID_RIGHT = 2;

    public interface OnTitleClickListener {
        void onCommonTitleClick(int id);
    }

    private final ImageView leftView;
    private final TextView titleView;
    private final ImageView rightView;
    /**
     * Null until setOnTitleClickListener is called; until then onClick ignores clicks.
     */
    private OnTitleClickListener titleClickListener;

    public CommonTitle(Context context) {
        // Passes null attributes, the same path as an XML tag without attributes.
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views sit under this RelativeLayout, which is why
        // findViewById on this works right after.
        LayoutInflater.from(context).inflate(R.layout.common_title, this, true);
        leftView = (ImageView) findViewById(R.id.title_left);
        titleView = (TextView) findViewById(R.id.title_center);
        rightView = (ImageView) findViewById(R.id.title_right);
    }

    /**
     * Icons and title from resources; an icon of 0 hides its side.
     */
    public void initView(int leftIconId, int rightIconId, int titleId) {
        // For example, initView(back, 0, title) shows the back icon and hides the right one,
        // keeping its space.
        setIcon(leftView, leftIconId);
        setIcon(rightView, rightIconId);
        // A titleId of 0 leaves the current text, so icons can change without clearing the title.
        if (titleId != 0) {
            titleView.setText(titleId);
        }
    }

    private void setIcon(ImageView view, int iconId) {
        if (iconId == 0) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setImageResource(iconId);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleEnabled(boolean enabled, int id) {
        View view = getView(id);
        if (view != null) {
            // setTitleEnabled(false, 2) disables the right icon; an id of 5 matches no view and is
            // ignored.
            view.setEnabled(enabled);
        }
    }

    private View getView(int id) {
        switch (id) {
            case ID_LEFT:
                return leftView;
            case ID_CENTER:
                return titleView;
            case ID_RIGHT:
                return rightView;
            default:
                return null;
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
        // Replaces any left or right listener set earlier; the title text becomes clickable only
        // this way.
        leftView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (titleClickListener == null) {
            return;
        }
        // Compares by identity with the kept children, so only these three views are reported.
        if (v == leftView) {
            titleClickListener.onCommonTitleClick(ID_LEFT);
        } else if (v == titleView) {
            titleClickListener.onCommonTitleClick(ID_CENTER);
        } else if (v == rightView) {
            titleClickListener.onCommonTitleClick(ID_RIGHT);
        }
    }

    public void setLeftListener(View.OnClickListener listener) {
        // Replaces the shared onClick on the left view, so OnTitleClickListener no longer hears
        // left clicks until setOnTitleClickListener is called again.
        leftView.setOnClickListener(listener);
    }

    public void setRightListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void setRightIcon(int iconId) {
        // Shows the right icon even after initView hid it with 0.
        rightView.setImageResource(iconId);
        rightView.setVisibility(View.VISIBLE);
    }

    /**
     * Shown, or hidden with its space kept.
     */
    public void setLeftVisibility(boolean visible) {
        leftView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightVisibility(boolean visible) {
        rightView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public int getLeftVisibility() {
        // Returns View.VISIBLE or View.INVISIBLE as set by the methods of this class.
        return leftView.getVisibility();
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
