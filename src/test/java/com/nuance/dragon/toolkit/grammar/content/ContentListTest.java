/*
 * Checks that a ContentList keeps accepted word changes across reloads, with each load building a
 * new list over the same file in a temporary folder. The first load needs a full update. After
 * accepting, a reload with one more word reports only that word as modified, along with a checksum
 * that sums the hash codes of the accepted words. awaitWorker queues an update whose sync callback
 * signals that the background worker has caught up.
 */
package com.nuance.dragon.toolkit.grammar.content;

import com.nuance.dragon.toolkit.core.WordAction;
import com.nuance.dragon.toolkit.core.WordList;
import com.nuance.dragon.toolkit.oem.api.FileManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContentListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Object syncObj = new Object();

    private static List<WordAction> words(String... words) {
        List<WordAction> list = new ArrayList<>();
        for (String w : words) list.add(new WordAction(w, true));
        return list;
    }

    private ContentList load(List<WordAction> full) {
        // Every load uses the same file name and syncObj, so a new list reads what an earlier one
        // committed.
        ContentList list = new ContentList(new ContentManager(), new FileManager(folder.getRoot()), "words.dat", false, syncObj);
        list.initialize(full, "contacts", false);
        return list;
    }

    /** the worker runs tasks in order: once this sync is done, the accept before it is saved */
    private static void awaitWorker(ContentList list, List<WordAction> full) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The anonymous ContentManager only overrides onSyncDone to release the latch. Waiting at
        // most 10 s keeps a stuck worker from hanging the test.
        list.updateFullList(full, new ContentManager() {
            @Override
            void onSyncDone() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void acceptedChangesAreCommittedAndReadBackAfterAReload() throws Exception {
        ContentList list = load(words("alpha", "beta"));
        assertTrue(list.fullUpdateRequired());
        WordList.WordIterator it = list.getFullIterator();
        assertEquals(2, it.getCount());
        while (it.hasNext()) it.next();
        synchronized (syncObj) {
            // the worker can't commit yet: the lists handed out meanwhile are the ones it will commit
            it.acceptChanges();
            // With syncObj still held, the modified list is already empty right after
            // acceptChanges.
            assertEquals(0, list.getModifiedIterator().getCount());
        }
        awaitWorker(list, words("alpha", "beta"));

        list = load(words("alpha", "beta", "gamma"));
        assertFalse(list.fullUpdateRequired());
        // Gamma is not yet accepted, so only the hash codes of alpha and beta are summed.
        assertEquals("alpha".hashCode() + "beta".hashCode(), list.getAcceptedChecksum());
        it = list.getModifiedIterator();
        assertEquals(1, it.getCount());
        assertEquals(new WordAction("gamma", true), it.next());
        it.acceptChanges();
        awaitWorker(list, words("alpha", "beta", "gamma"));

        list = load(words("alpha", "beta", "gamma"));
        assertEquals(0, list.getModifiedIterator().getCount());
        assertEquals("alpha".hashCode() + "beta".hashCode() + "gamma".hashCode(), list.getAcceptedChecksum());
    }
}
