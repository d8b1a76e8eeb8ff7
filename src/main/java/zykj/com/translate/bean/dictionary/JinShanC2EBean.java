/*
 * Model of a JinShan Chinese-to-English dictionary reply, nested four levels deep: the word, then
 * symbols, each with a phonetic and its parts, each part with means.
 */
package zykj.com.translate.bean.dictionary;

import java.util.List;

/**
 * 金山词霸中译英的 JSON
 */
public class JinShanC2EBean {
    private String word_name;
    private List<SymbolsBean> symbols;

    public String getWord_name() {
        return word_name;
    }

    public List<SymbolsBean> getSymbols() {
        return symbols;
    }

    public static class SymbolsBean {
        private String word_symbol;
        private List<PartsBean> parts;

        public String getWord_symbol() {
            return word_symbol;
        }

        public List<PartsBean> getParts() {
            return parts;
        }

        /**
         * To list all meanings, walk symbols, then parts, then means, and read word_mean at the
         * end. Any of these lists is null if its key was absent.
         */
        public static class PartsBean {
            private List<MeansBean> means;

            public List<MeansBean> getMeans() {
                return means;
            }

            public static class MeansBean {
                private String word_mean;

                public String getWord_mean() {
                    return word_mean;
                }
            }
        }
    }
}
