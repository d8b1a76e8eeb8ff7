/*
 * Drives DialogueActivity, the two-sided conversation screen, and DeleteDialogueActivity under
 * Robolectric. setUp starts StandInServer and sets the DBHelperImp, NuanceSpeechUtils and
 * ZYAdAggregate singletons to null. It also empties four Config key fields, so each test gets a
 * new database helper and no key held in Config. The helpers fill and confirm the write dialog,
 * read row texts, read a table column, seed the translate table and open a row's popup menu.
 * Translations arrive asynchronously and are awaited by adapter count through Waits.until.
 * SpeechSynthesizer.lastSpoken and Session.lastSpoken show which engine read a text.
 */
package zykj.com.translate.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.nuance.speechkit.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.utils.SPUtils;
import zykj.com.translate.utils.db.DBHelperImp;
import zykj.com.translate.utils.nuance.NuanceSpeechUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogueActivityTest {
    /**
     * Rebuilt in setUp after the singleton is cleared; seed and column both use it.
     */
    private DBHelperImp db;

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        ReflectionHelpers.setStaticField(DBHelperImp.class, "instance", null);
        ReflectionHelpers.setStaticField(NuanceSpeechUtils.class, "singleton", null);
        ReflectionHelpers.setStaticField(com.telnodex.zyadaggregate.ZYAdAggregate.class, "_instance", null);
        // One chained assignment sets all four fields to the empty string, so no key value from an
        // earlier test remains in Config.
        Config.BAIDU_APP_ID = Config.BAIDU_APP_SECRET = Config.BAIDU_APP_ID_TEMP = Config.BAIDU_APP_SECRET_TEMP = "";
        db = DBHelperImp.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The caller must first have opened the write dialog with left_keyboard or right_keyboard; the
     * text is put into ed_content and confirmed with tv_confirm.
     */
    static void type(DialogueActivity activity, String text) {
        View dialog = Screens.dialog(activity);
        ((EditText) dialog.findViewById(R.id.ed_content)).setText(text);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /**
     * The id must name a TextView in that row, or the cast throws ClassCastException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Runs select * on the table and turns each row's value for the column into a string, so a
     * missing value appears as "null"; order is the query's row order.
     */
    private List<String> column(String table, String name) {
        List<String> out = new ArrayList<>();
        for (Object row : db.queryListMap("select * from " + table, null)) out.add(String.valueOf(((Map) row).get(name)));
        return out;
    }

    /**
     * Each array must give its values in the six-column order type, languageFrom, languageTo,
     * strFrom, strTo, collection.
     */
    private void seed(Object[]... rows) {
        for (Object[] r : rows) {
            db.insert("translate", new String[]{"type", "languageFrom", "languageTo", "strFrom", "strTo", "collection"}, r);
        }
    }

    @Test
    public void typedTextIsTranslatedSavedShownSpokenAndKeptForTheNextStart() {
        DialogueActivity activity = Robolectric.buildActivity(DialogueActivity.class).setup().get();
        TextView from = activity.findViewById(R.id.tv_from), to = activity.findViewById(R.id.tv_to);
        // The source language is changed to 英语 in the picker, which is then closed with ib_close.
        from.performClick();
        Screens.pickLanguage(activity, "英语");
        Screens.dialog(activity).findViewById(R.id.ib_close).performClick();
        assertEquals("英语 中文", from.getText() + " " + to.getText());
        // The left label shows the source language's English name.
        assertEquals("English", ((TextView) activity.findViewById(R.id.left_center_text)).getText().toString());

        // The left keyboard writes in the source language, so "good morning" becomes one left
        // bubble.
        activity.findViewById(R.id.left_keyboard).performClick();
        type(activity, "good morning");
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        Waits.until(() -> rv.getAdapter().getItemCount() == 1);
        // View type 0 marks a left-side bubble, and type 1 a right-side one.
        assertEquals(0, rv.getAdapter().getItemViewType(0));
        assertEquals("英 good morning 早上好", text(Screens.row(rv, 0), R.id.tv_language) + " " + text(Screens.row(rv, 0), R.id.tv_from) + " " + text(Screens.row(rv, 0), R.id.tv_to));
        assertEquals("早上好", SpeechSynthesizer.lastSpoken);
        // After the first translation the key id "20180001001" is stored under baiduAppId.
        assertEquals("20180001001", SPUtils.getString(activity, "baiduAppId", ""));

        // The right keyboard writes in the target language, so 谢谢 is translated from Chinese into
        // English as a type 1 bubble.
        activity.findViewById(R.id.right_keyboard).performClick();
        type(activity, "谢谢");
        Waits.until(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(1, rv.getAdapter().getItemViewType(1));
        assertEquals("thank you", text(Screens.row(rv, 1), R.id.tv_to));
        assertEquals("thank you", SpeechSynthesizer.lastSpoken);
        // Each saved row records the language it was typed in: 英语 for the left side, then 中文 for
        // the right.
        assertEquals("[英语, 中文]", column("translate", "languageFrom").toString());

        // A second activity on the same database lists both saved rows in the order they were
        // made.
        DialogueActivity next = Robolectric.buildActivity(DialogueActivity.class).setup().get();
        RecyclerView history = next.findViewById(R.id.recycler_view);
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals("早上好", text(Screens.row(history, 0), R.id.tv_to));
    }

    @Test
    public void swapInThePickerMovesTheSideMarkerWithThePick() {
        DialogueActivity activity = Robolectric.buildActivity(DialogueActivity.class).setup().get();
        // The expected string is what Screens.swapInPickerThenPick builds from the two language
        // views after a swap inside the picker followed by a pick.
        assertEquals("英语 日语 target", Screens.swapInPickerThenPick(activity, activity.findViewById(R.id.tv_from), activity.findViewById(R.id.tv_to)));
    }

    @Test
    public void heldMicrophoneFillsTheWriteDialogAndConfirmTranslates() {
        DialogueActivity activity = Robolectric.buildActivity(DialogueActivity.class).setup().get();
        // The target language becomes 日语 before the right-hand microphone is used.
        activity.findViewById(R.id.tv_to).performClick();
        Screens.pickLanguage(activity, "日语");
        Screens.dialog(activity).findViewById(R.id.ib_close).performClick();
        // The property holds the text that must appear in ed_content once the held microphone is
        // released.
        System.setProperty("standin.microphone", "hello");
        View mic = activity.findViewById(R.id.right_center_microphone);

        // no permission yet: it is asked for and nothing is heard
        Screens.touch(activity, mic, MotionEvent.ACTION_DOWN);
        Screens.touch(activity, mic, MotionEvent.ACTION_UP);
        // Without RECORD_AUDIO the press only requests that permission, and no write dialog opens.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(Screens.dialog(activity));

        // The permission is granted on the application, so the next press proceeds to listening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Screens.touch(activity, mic, MotionEvent.ACTION_DOWN);
        // While held, the dialog shows the listening text; releasing fills ed_content with the
        // property's value.
        assertEquals("正在倾听。。。。", text(Screens.dialog(activity), R.id.tv));
        Screens.touch(activity, mic, MotionEvent.ACTION_UP);
        assertEquals("hello", text(Screens.dialog(activity), R.id.ed_content));
        Screens.dialog(activity).findViewById(R.id.tv_confirm).performClick();
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        Waits.until(() -> rv.getAdapter().getItemCount() == 1);
        // The right side speaks the target language, so the bubble is labelled 日 and translated
        // into Chinese as 你好.
        assertEquals("日 hello 你好", text(Screens.row(rv, 0), R.id.tv_language) + " " + text(Screens.row(rv, 0), R.id.tv_from) + " " + text(Screens.row(rv, 0), R.id.tv_to));
    }

    /**
     * Opens the popup of the row at position through iv_more and returns the requested item from
     * the latest popup the application has shown.
     */
    private View menu(RecyclerView rv, int position, int item) {
        Screens.row(rv, position).findViewById(R.id.iv_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(item);
    }

    /**
     * Reads the clipboard as text; it is called only after a copy has been made.
     */
    private static String clip() {
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    @Test
    public void bubbleMenuCopiesCollectsAndDeletesThroughTheDeleteScreen() {
        // Three translate rows, none collected; row 1 is the right-side "thank you" exchange.
        seed(new Object[]{0, "中文", "英语", "你好", "hello", 0}, new Object[]{1, "英语", "中文", "thank you", "谢谢", 0},
                new Object[]{0, "中文", "英语", "书", "book", 0});
        ActivityController<DialogueActivity> controller = Robolectric.buildActivity(DialogueActivity.class).setup();
        RecyclerView rv = controller.get().findViewById(R.id.recycler_view);

        menu(rv, 1, R.id.cp_original).performClick();
        assertEquals("thank you", clip());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        menu(rv, 1, R.id.cp_translation).performClick();
        assertEquals("谢谢", clip());
        // Collecting copies the row into the collection table, keeping its type 1.
        menu(rv, 1, R.id.collection).performClick();
        assertEquals("[thank you]", column("collection", "strFrom").toString());
        assertEquals("[1]", column("collection", "type").toString());

        // On this screen delet removes nothing itself; it starts DeleteDialogueActivity, which is
        // built here from that intent.
        menu(rv, 1, R.id.delet).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DeleteDialogueActivity.class.getName(), intent.getComponent().getClassName());
        DeleteDialogueActivity delete = Robolectric.buildActivity(DeleteDialogueActivity.class, intent).setup().get();
        RecyclerView list = delete.findViewById(R.id.recycler_view);
        // The row whose menu was used arrives already checked.
        assertEquals("false true false", checked(list));
        Screens.row(list, 0).performClick();
        assertEquals("true true false", checked(list));
        // tv_all toggles: the first press checks every row and the second clears them all.
        delete.findViewById(R.id.tv_all).performClick();
        assertEquals("true true true", checked(list));
        delete.findViewById(R.id.tv_all).performClick();
        assertEquals("false false false", checked(list));
        // Only row 2 (书) is checked when tv_del is pressed, so only it is removed and the screen
        // finishes.
        Screens.row(list, 2).performClick();
        delete.findViewById(R.id.tv_del).performClick();
        assertTrue(delete.isFinishing());
        assertEquals("[你好, thank you]", column("translate", "strFrom").toString());

        // After returning through restart and resume, the dialogue list shows the two rows left in
        // the table.
        controller.pause().stop().restart().resume();
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    /**
     * Joins the rows' checkbox states with single spaces in adapter order, for example "false true
     * false".
     */
    private static String checked(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            sb.append(i == 0 ? "" : " ").append(((CheckBox) Screens.row(list, i).findViewById(R.id.cb_checked)).isChecked());
        }
        return sb.toString();
    }

    @Test
    public void bubbleSpeakerReadsItsTranslation() {
        // Both rows are typed in 中文, one translated to 英语 and one to 日语.
        seed(new Object[]{0, "中文", "英语", "你好", "hello", 0}, new Object[]{1, "中文", "日语", "你好", "こんにちは", 0});
        DialogueActivity activity = Robolectric.buildActivity(DialogueActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        // The English translation is read through SpeechSynthesizer and opens no dialog.
        Screens.row(rv, 0).findViewById(R.id.ll_pronunciation).performClick();
        assertEquals("hello", SpeechSynthesizer.lastSpoken);
        assertNull(Screens.dialog(activity));
        // The Japanese translation is read through Session instead.
        Screens.row(rv, 1).findViewById(R.id.ll_pronunciation).performClick();
        assertEquals("こんにちは", Session.lastSpoken);
    }

    /** stores a Baidu key that the key server no longer knows */
    static void storeRefusedKey(Context context) {
        // The old id and a limit of "2000" go into preferences, and Config gets the same id with a
        // secret, so both places hold the refused key.
        SPUtils.putString(context, "baiduAppId", "20170000009");
        SPUtils.putString(context, "baidufanyiLimit", "2000");
        Config.BAIDU_APP_ID = "20170000009";
        Config.BAIDU_APP_SECRET = "old-secret";
    }

    /** a key the server no longer knows is replaced once; the new key then stays */
    @Test
    public void aRefusedKeyIsReplacedOnceAndTheNewOneKept() {
        // The key is stored after setup, so it is in place when the first translation is sent.
        DialogueActivity activity = Robolectric.buildActivity(DialogueActivity.class).setup().get();
        storeRefusedKey(activity);
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        activity.findViewById(R.id.left_keyboard).performClick();
        type(activity, "你好");
        Waits.until(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("hello", text(Screens.row(rv, 0), R.id.tv_to));
        // After the first translation the stored id is the new one.
        assertEquals("20180001001", SPUtils.getString(activity, "baiduAppId", ""));
        activity.findViewById(R.id.left_keyboard).performClick();
        type(activity, "书");
        Waits.until(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("book", text(Screens.row(rv, 1), R.id.tv_to));
        // The second translation leaves the new id in place, and the activity keeps running.
        assertEquals("20180001001", SPUtils.getString(activity, "baiduAppId", ""));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void everyTypedLineIsTranslated() {
        DialogueActivity activity = Robolectric.buildActivity(DialogueActivity.class).setup().get();
        activity.findViewById(R.id.left_keyboard).performClick();
        // Text holding a newline gives a single bubble whose translation joins the two lines'
        // translations with a newline.
        type(activity, "你好\n书");
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        Waits.until(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("hello\nbook", text(Screens.row(rv, 0), R.id.tv_to));
    }
}
