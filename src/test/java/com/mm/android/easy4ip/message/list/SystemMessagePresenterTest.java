/*
 * Tests SystemMessagePresenter for one notice type. loadMessages(page, size) appends each page to
 * one list and shows the whole list newest first. clearMessages starts the list anew, a refused
 * load shows the failure text and code, and a detached view gets nothing. The anonymous view
 * records each call as one entry of shown, and awaitShown idles the main looper until the expected
 * number of calls has arrived.
 */
package com.mm.android.easy4ip.message.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mm.android.easy4ip.message.contract.MessageView;
import com.mm.android.easy4ip.share.SystemMessageStore;
import com.mm.android.logic.db.SystemMessage;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SystemMessagePresenterTest {

    /** What the view was shown, one entry a call: the ids shown, or the failure text and code. */
    private final List<String> shown = new ArrayList<>();
    /**
     * The exact list object last given to the view, used to check that clearMessages does not
     * empty what the view already holds.
     */
    private List<SystemMessage> lastShown;

    private final MessageView<List<SystemMessage>> view = new MessageView<List<SystemMessage>>() {
        @Override
        public void showMessages(List<SystemMessage> messages) {
            lastShown = messages;
            StringBuilder ids = new StringBuilder();
            for (SystemMessage message : messages) {
                // A notice whose type is not 1 is marked with "?", so a type-2 notice wrongly
                // included would show up in the recorded text.
                ids.append(message.getId()).append(message.getType() == 1 ? " " : "? ");
            }
            shown.add(ids.toString().trim());
        }

        @Override
        public void showLoadFailed(String message, int errorCode) {
            shown.add(message + " " + errorCode);
        }
    };

    @Before
    public void seed() {
        Easy4IpComponentApi.reset();
        // The API numbers these 1 to 4 in the order added; id 3 is the only type-2 notice and
        // carries the second-latest time.
        Easy4IpComponentApi api = Easy4IpComponentApi.instance();
        api.addSystemNotice(1, "t1", "c1", 1700000000L);
        api.addSystemNotice(1, "t2", "c2", 1700000100L);
        api.addSystemNotice(2, "other type", "c3", 1700000200L);
        api.addSystemNotice(1, "t4", "c4", 1700000300L);
    }

    @Test
    public void pagesOfOneTypeGrowTheListNewestFirst() throws Exception {
        SystemMessagePresenter presenter = new SystemMessagePresenter(1);
        presenter.attachView(view);
        // Page 0 of size 2 gives the two newest type-1 notices, 4 and 2 (3 is skipped); page 1
        // adds 1, and the view is handed the whole list "4 2 1", not the page alone.
        presenter.loadMessages(0, 2);
        awaitShown(1);
        presenter.loadMessages(1, 2);
        awaitShown(2);
        assertEquals("[4 2, 4 2 1]", shown.toString());

        presenter.clearMessages();
        // the list the view holds stays as it was shown
        assertEquals(3, lastShown.size());
        // After the clear, page 1 shows only notice 1: the earlier pages are not kept, and the
        // page number stays the caller's.
        presenter.loadMessages(1, 2);
        awaitShown(3);
        assertEquals("1", shown.get(2));
    }

    @Test
    public void aRefusedLoadShowsTheFailureAndADetachedViewHearsNothing() throws Exception {
        SystemMessagePresenter presenter = new SystemMessagePresenter(1);
        presenter.attachView(view);
        // Signed out, the load fails and the view gets the fixed text "Could not load the
        // messages" with the API's code.
        Easy4IpComponentApi.instance().signOut();
        presenter.loadMessages(0, 2);
        awaitShown(1);
        assertEquals("Could not load the messages " + Easy4IpComponentApi.ERROR_NOT_SIGNED_IN, shown.get(0));

        Easy4IpComponentApi.instance().signIn();
        // The load is started and the view detached at once, so the reply to this load must find
        // no view.
        presenter.loadMessages(0, 2);
        presenter.detachView();
        // the store runs its loads in order: once this one ran, the load before it has replied
        final CountDownLatch loaded = new CountDownLatch(1);
        // The Runnable is queued behind the load on the same store; its countdown proves the load
        // has already run.
        SystemMessageStore.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loaded.countDown();
            }
        });
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        // Delivers anything the load posted to the main looper; shown must still hold only the
        // failure.
        ShadowLooper.idleMainLooper();
        assertEquals(1, shown.size());
    }

    /**
     * Polls for up to 5 s, then asserts the exact count, so a missing call fails the test, and so
     * does an extra call that has already arrived.
     */
    private void awaitShown(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (shown.size() < count && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(count, shown.size());
    }
}
