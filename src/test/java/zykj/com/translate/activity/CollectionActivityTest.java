/*
 * Seeds the collection table with two rows and drives CollectionActivity through row text, speech,
 * copying from a row's popup and deletion. The DBHelperImp singleton is reset by reflection first,
 * so getInstance builds a helper for this test's application. Rows are read through Screens.row
 * and DialogueActivityTest.text. Deletion is checked in both the adapter and the table.
 */
package zykj.com.translate.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import zykj.com.translate.R;
import zykj.com.translate.utils.db.DBHelperImp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zykj.com.translate.activity.DialogueActivityTest.text;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    @Test
    public void favouritesAreListedSpokenCopiedAndDeleted() {
        // Clearing the static field makes the next getInstance build a new helper rather than
        // reuse one from an earlier test.
        ReflectionHelpers.setStaticField(DBHelperImp.class, "instance", null);
        DBHelperImp db = DBHelperImp.getInstance(RuntimeEnvironment.getApplication());
        String[] columns = {"type", "languageFrom", "languageTo", "strFrom", "strTo"};
        // Values follow the columns array: type, the two language names, then source and
        // translated text.
        db.insert("collection", columns, new Object[]{0, "中文", "英语", "你好", "hello"});
        db.insert("collection", columns, new Object[]{1, "英语", "中文", "thank you", "谢谢"});
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Row 1 is the second insert; its languages are shown as the single characters 英 and 中
        // taken from 英语 and 中文.
        View row = Screens.row(rv, 1);
        assertEquals("英 中 thank you 谢谢", text(row, R.id.tv_language_from) + " " + text(row, R.id.tv_language_to) + " "
                + text(row, R.id.tv_from) + " " + text(row, R.id.tv_to));

        row.findViewById(R.id.ll_pronunciation).performClick();
        // The speaker reads strTo, the translated text, not the source.
        assertEquals("谢谢", SpeechSynthesizer.lastSpoken);

        row.findViewById(R.id.iv_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // On this screen the popup's collection entry is hidden.
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.collection).getVisibility());
        // cp_original puts strFrom on the clipboard and closes the popup.
        popup.getContentView().findViewById(R.id.cp_original).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("thank you", clipboard.getText().toString());
        assertTrue(!popup.isShowing());

        // Deleting row 0 (你好) leaves "thank you" at position 0 and one row in the table.
        Screens.row(rv, 0).findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delet).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("thank you", text(Screens.row(rv, 0), R.id.tv_from));
        assertEquals(1, db.queryListMap("select * from collection", null).size());
    }
}
