/*
 * View contract that receives either a loaded page of messages or a failure text with its error
 * code.
 */
package com.mm.android.easy4ip.message.contract;

/**
 * Shows what a {@link MessagePresenter} loaded.
 *
 * @param <T> the messages shown
 */
public interface MessageView<T> {

    void showMessages(T messages);

    void showLoadFailed(String message, int errorCode);
}
