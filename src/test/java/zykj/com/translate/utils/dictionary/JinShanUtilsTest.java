package zykj.com.translate.utils.dictionary;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.bean.dictionary.JinShanC2EBean;
import zykj.com.translate.bean.dictionary.JinShanE2CBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JinShanUtilsTest {
    @Test
    public void englishAndChineseWordsHaveTheirEntryShapes() throws Exception {
        StandInServer.ensureStarted();
        List<String> answers = new ArrayList<>();
        JinShanUtils.JinShanCallback callback = BingUtilsTest.answersTo(answers);
        JinShanUtils.getInstances().translate("book", callback);
        JinShanUtils.getInstances().translate("书", callback);
        Waits.until(() -> answers.size() == 2);
        String e2c = answers.get(0).contains("\"exchange\"") ? answers.get(0) : answers.get(1);
        String c2e = e2c.equals(answers.get(0)) ? answers.get(1) : answers.get(0);
        assertTrue(new JSONObject(e2c).has("exchange") && !new JSONObject(c2e).has("exchange"));
        JinShanE2CBean english = new Gson().fromJson(e2c, JinShanE2CBean.class);
        assertEquals("书", english.getSymbols().get(0).getParts().get(0).getMeans().get(0));
        JinShanC2EBean chinese = new Gson().fromJson(c2e, JinShanC2EBean.class);
        assertEquals("book", chinese.getSymbols().get(0).getParts().get(0).getMeans().get(0).getWord_mean());
    }
}
