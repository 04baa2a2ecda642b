/*
 * Presenter contract for a message list: a view is attached to receive results, and pages are
 * requested by number and size.
 */
package com.mm.android.easy4ip.message.contract;

/**
 * Loads messages page by page and reports them, or the failure, to the attached view.
 *
 * @param <T> what the view is shown
 */
public interface MessagePresenter<T> {

    void attachView(MessageView<T> view);

    void detachView();

    void loadMessages(int pageNum, int pageSize);

    void release();
}
