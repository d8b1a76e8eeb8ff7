/*
 * Checks DBHelperImp on Robolectric's SQLite. Rows inserted into translate, collection and column
 * come back from queryItemMap with their column types kept. A query that finds no row gives null.
 * delete removes only the rows that match every column given.
 */
package zykj.com.translate.utils.db;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DBHelperImpTest {

    @Before
    public void freshSingleton() throws Exception {
        // DBHelperImp keeps a static instance; clearing it by reflection before each test makes
        // getInstance build a helper for this test's application instead of reusing one from an
        // earlier test.
        Field field = DBHelperImp.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void tablesKeepValueTypesAndDeleteMatchesEveryColumn() {
        DBHelperImp db = DBHelperImp.getInstance(RuntimeEnvironment.getApplication());
        db.insert("translate", new String[]{"type", "languageFrom", "languageTo", "strFrom", "strTo", "collection"},
                new Object[]{1, "中文", "英语", "你好", "hello", 0});
        db.insert("collection", new String[]{"type", "languageFrom", "languageTo", "strFrom", "strTo"},
                new Object[]{0, "英语", "中文", "hi", "嗨"});
        db.insert("collection", new String[]{"type", "languageFrom", "languageTo", "strFrom", "strTo"},
                new Object[]{0, "英语", "中文", "hi", "你好"});
        db.insert("column", new String[]{"urlStr", "collection", "like", "likes", "cid"}, new Object[]{"u", "1", "0", 7, 3});

        Map<String, Object> row = db.queryItemMap("select * from translate", null);
        // The first row gets id 1, and integer columns come back as Integer, so comparing them
        // with an int literal matches.
        assertEquals(1, row.get("id"));
        assertEquals(1, row.get("type"));
        assertEquals("你好", row.get("strFrom"));
        // column.collection is TEXT, likes and cid INTEGER (ColumnCollectionFragment casts to Integer)
        Map<String, Object> column = db.queryItemMap("select * from column where urlStr = ?", new String[]{"u"});
        assertEquals("1", column.get("collection"));
        assertEquals(7, column.get("likes"));
        assertEquals(3, column.get("cid"));
        // When no row matches, queryItemMap returns null, not an empty map.
        assertNull(db.queryItemMap("select * from translate where id = 99", null));

        // Both collection rows have strFrom hi, so matching on strFrom alone would delete both;
        // only the row whose strTo also matches goes, leaving one row.
        db.delete("collection", new String[]{"strFrom", "strTo"}, new String[]{"hi", "嗨"});
        List<Map> left = db.queryListMap("select strTo from collection", null);
        assertEquals(1, left.size());
        assertEquals("你好", left.get(0).get("strTo"));
    }
}
