package zykj.com.translate.utils.dictionary;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.bean.dictionary.BingBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BingUtilsTest {
    /** adds each answer, or "failure", to answers; a JinShanCallback is a BingCallback too */
    static JinShanUtils.JinShanCallback answersTo(List<String> answers) {
        return new JinShanUtils.JinShanCallback() {
            @Override
            public void successCallback(String result) {
                answers.add(result);
            }

            @Override
            public void failureCallback() {
                answers.add("failure");
            }
        };
    }

    @Test
    public void aKnownWordHasItsEntryAndAnUnknownOneNoDefinition() {
        StandInServer.ensureStarted();
        List<String> answers = new ArrayList<>();
        BingUtils.BingCallback callback = answersTo(answers);
        BingUtils.getInstances().translate("hello", callback);
        Waits.until(() -> answers.size() == 1);
        BingBean bean = new Gson().fromJson(answers.get(0), BingBean.class);
        assertEquals("hello", bean.getWord());
        assertTrue(bean.getDefs().get(0).getDef().contains("你好"));
        assertTrue(bean.getPronunciation().getBrEmp3().endsWith(".mp3"));
        assertTrue(bean.getSams().size() > 0);

        BingUtils.getInstances().translate("qwxz", callback);
        Waits.until(() -> answers.size() == 2);
        assertTrue(new Gson().fromJson(answers.get(1), BingBean.class).getDefs().isEmpty());
    }
}
