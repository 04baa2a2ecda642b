/*
 * Keeps each window's state in arrays sized by init, so any window index above 0 needs init first.
 * Windows are grouped into pages of split windows, and the current page is the selected index
 * divided by split. A tap lands in a cell of a square grid with round(sqrt(split)) columns, so
 * split 4 gives 2×2.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the native video render window: a plain View that keeps the windows' split mode,
 * pages, the selected window and what each window plays (its source, pause, audio, record), with
 * no decoding. A tap selects the window under it and reports a click; a horizontal swipe turns
 * the page.
 */
public class PlayWindow extends View {

    public interface WindowListener {
        void onWindowSelected(int index);

        void onWindowClick(int index);

        void onPageChanged(int page);
    }

    private WindowListener listener;
    private int maxCount = 1;
    private int windowCount = 1;
    private int split = 1;
    private int selected;
    private String[] sources = new String[1];
    private boolean[] paused = new boolean[1];
    private boolean[] audio = new boolean[1];
    private String[] records = new String[1];
    private float downX;

    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int maxWindowCount, int splitMode, int selectedWindow) {
        maxCount = maxWindowCount;
        sources = new String[maxCount];
        paused = new boolean[maxCount];
        audio = new boolean[maxCount];
        records = new String[maxCount];
        split = splitMode;
        selected = selectedWindow;
    }

    public void setWindowListener(WindowListener listener) {
        this.listener = listener;
    }

    /** Windows in use (at most the count given to init); the pages cover them. */
    public void setWindowCount(int count) {
        windowCount = Math.max(1, Math.min(count, maxCount));
    }

    public int getWindowCount() {
        return windowCount;
    }

    public void setSplitMode(int split) {
        this.split = split;
    }

    public int getSplitNumber() {
        return split;
    }

    public int getPageCount() {
        return (windowCount + split - 1) / split;
    }

    public int getCurrentPage() {
        return selected / split;
    }

    public void setSelectedWindow(int index) {
        selected = index;
    }

    public int getSelectedWindowIndex() {
        return selected;
    }

    public boolean play(int index, String source) {
        sources[index] = source;
        paused[index] = false;
        return true;
    }

    public void stop(int index) {
        stopRecord(index);
        sources[index] = null;
        paused[index] = false;
        audio[index] = false;
    }

    public void pause(int index, boolean pause) {
        paused[index] = pause && sources[index] != null;
    }

    public String getSource(int index) {
        return sources[index];
    }

    public boolean isPlaying(int index) {
        return sources[index] != null && !paused[index];
    }

    public void setAudio(int index, boolean open) {
        audio[index] = open && sources[index] != null;
    }

    public boolean isAudioOpened(int index) {
        return audio[index];
    }

    /** Writes the window's picture (what this View draws) as a PNG. */
    public boolean snapShot(int index, String path) {
        if (sources[index] == null || getWidth() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean startRecord(int index, String path) {
        if (sources[index] == null) {
            return false;
        }
        records[index] = path;
        return true;
    }

    /** Ends a recording; the file holds the name of what was played (no stream is decoded). */
    public boolean stopRecord(int index) {
        String path = records[index];
        records[index] = null;
        if (path == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(String.valueOf(sources[index]).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isRecording(int index) {
        return records[index] != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && listener != null && getWidth() > 0) {
            float dx = event.getX() - downX;
            int page = getCurrentPage();
            if (Math.abs(dx) > getWidth() / 4f) {
                int next = dx < 0 ? page + 1 : page - 1;
                if (next >= 0 && next < getPageCount()) {
                    selected = next * split;
                    listener.onPageChanged(next);
                    listener.onWindowSelected(selected);
                }
                return true;
            }
            int cols = (int) Math.round(Math.sqrt(split));
            int col = Math.min(cols - 1, (int) (event.getX() * cols / getWidth()));
            int row = Math.min(cols - 1, (int) (event.getY() * cols / Math.max(1, getHeight())));
            int index = page * split + row * cols + col;
            if (index >= maxCount) {
                return true;
            }
            if (index != selected) {
                selected = index;
                listener.onWindowSelected(index);
            }
            listener.onWindowClick(index);
        }
        return true;
    }
}
