/*
 * Pairs a MessageView with SystemMessageStore. loadMessages builds a request for the configured
 * message type and runs it through store.execute. handleResponse parses the reply and either
 * appends to messages or yields an error code, and the Handler made in the constructor carries
 * either outcome back to the view. Results posted while no view is attached are dropped, so
 * attachView has to come first for them to be shown.
 */
package com.mm.android.easy4ip.message.list;

import android.os.Handler;

import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.easy4ip.message.contract.MessagePresenter;
import com.mm.android.easy4ip.message.contract.MessageView;
import com.mm.android.easy4ip.share.SystemMessageStore;
import com.mm.android.logic.db.SystemMessage;
import com.mm.android.logic.utility.AlarmResponseParser;
import com.mm.android.smartSignal.R;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads system messages of one type page by page and reports them,
 * or the load failure, to the attached view on the handler's thread.
 */

public class SystemMessagePresenter implements MessagePresenter<List<SystemMessage>> {

    private SystemMessageStore store;

    private Handler handler;

    private MessageView<List<SystemMessage>> view;

    /**
     * Grows across loadMessages calls: each successful page is appended, and a copy of the whole
     * list is posted. Only clearMessages empties it.
     */
    private List<SystemMessage> messages = Collections.synchronizedList(new LinkedList<SystemMessage>());

    private int messageType;

    public SystemMessagePresenter(int messageType) {
        store = SystemMessageStore.getInstance();
        // Handler() binds to the Looper of the constructing thread, so the presenter must be built
        // on a thread that has one, and the view callbacks run there.
        handler = new Handler();
        this.messageType = messageType;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void loadMessages(final int pageNum, final int pageSize) {
        store.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("PageNum", pageNum);
                    obj.put("NumsPerPage", pageSize);
                    obj.put("Type", messageType);
                    obj.put("Order", "DESC");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String resultStr = Easy4IpComponentApi.instance().GetSystemNty(obj.toString());
                handleResponse(resultStr, messageType);
            }
        });
    }

    @Override
    public void attachView(MessageView<List<SystemMessage>> view) {
        this.view = view;
    }

    @Override
    public void release() {
    }

    /**
     * Empties both the store and the accumulated list, so the next loadMessages starts appending
     * to an empty list.
     */
    public void clearMessages() {
        store.clear();
        messages.clear();
    }

    private void handleResponse(String resultStr, int type) {
        LinkedList<SystemMessage> systemMessages = new LinkedList<>();
        int result = AlarmResponseParser.parseSystemMessages(resultStr, type, systemMessages);
        if (result != 20000) {
            postLoadError(result);
        } else {
            messages.addAll(systemMessages);
            postMessages(new ArrayList<>(messages));
        }
    }

    private void postLoadError(final int errorCode) {
        // The failure text is read from resources on the calling thread before posting; the view
        // gets it together with the raw error code.
        final String failMessage = Easy4ipApplication.getInstance().getResources().getString(R.string.notify_msg_list_fail);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The view is read when the post runs, so a detachView before then silently drops
                // the result.
                if (view != null) {
                    view.showLoadFailed(failMessage, errorCode);
                }
            }
        });
    }

    /**
     * The view gets a copy, which later appends and clears do not touch.
     */
    private void postMessages(final List<SystemMessage> messages) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showMessages(messages);
                }
            }
        });
    }
}
