/*
 * Read-only model of a dictionary lookup result. It holds a word and its symbols; each symbol
 * carries two phonetic spellings with their mp3 links and a list of parts, and each part has its
 * list of meanings. There are no setters, so values arrive by reflection when the JSON is parsed,
 * and each field name is what ties it to its JSON key. A key missing from the reply leaves its
 * getter returning null.
 */
package zykj.com.translate.bean.dictionary;

import java.util.List;

/**
 * 金山词霸英译中的 JSON（带 exchange）
 */
public class JinShanE2CBean {
    private String word_name;
    private List<SymbolsBean> symbols;

    public String getWord_name() {
        return word_name;
    }

    public List<SymbolsBean> getSymbols() {
        return symbols;
    }

    public static class SymbolsBean {
        private String ph_en;
        private String ph_am;
        private String ph_en_mp3;
        private String ph_am_mp3;
        private List<PartsBean> parts;

        public String getPh_en() {
            return ph_en;
        }

        public String getPh_am() {
            return ph_am;
        }

        public String getPh_en_mp3() {
            return ph_en_mp3;
        }

        public String getPh_am_mp3() {
            return ph_am_mp3;
        }

        public List<PartsBean> getParts() {
            return parts;
        }

        public static class PartsBean {
            private String part;
            private List<String> means;

            public String getPart() {
                return part;
            }

            public List<String> getMeans() {
                return means;
            }
        }
    }
}
