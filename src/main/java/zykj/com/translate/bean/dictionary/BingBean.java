/*
 * Read-only model of a Bing dictionary reply: the word, its pronunciations, its definitions and
 * sample sentences, each nested as its own static class.
 */
package zykj.com.translate.bean.dictionary;

import java.util.List;

/**
 * 必应词典的 JSON
 */
public class BingBean {
    private String word;
    private PronunciationBean pronunciation;
    private List<DefsBean> defs;
    private List<SamsBean> sams;

    public String getWord() {
        return word;
    }

    public PronunciationBean getPronunciation() {
        return pronunciation;
    }

    public List<DefsBean> getDefs() {
        return defs;
    }

    public List<SamsBean> getSams() {
        return sams;
    }

    public static class PronunciationBean {
        /**
         * American and British phonetic spellings, each paired with an mp3 field for its audio.
         */
        private String AmE;
        private String BrE;
        private String AmEmp3;
        private String BrEmp3;

        public String getAmE() {
            return AmE;
        }

        public String getBrE() {
            return BrE;
        }

        public String getAmEmp3() {
            return AmEmp3;
        }

        public String getBrEmp3() {
            return BrEmp3;
        }
    }

    public static class DefsBean {
        /**
         * One definition: pos holds the part of speech and def the meaning.
         */
        private String pos;
        private String def;

        public String getPos() {
            return pos;
        }

        public String getDef() {
            return def;
        }
    }

    public static class SamsBean {
        /**
         * One sample sentence in English and Chinese, with the address of its audio in mp3Url.
         */
        private String eng;
        private String chn;
        private String mp3Url;

        public String getEng() {
            return eng;
        }

        public String getChn() {
            return chn;
        }

        public String getMp3Url() {
            return mp3Url;
        }
    }
}
