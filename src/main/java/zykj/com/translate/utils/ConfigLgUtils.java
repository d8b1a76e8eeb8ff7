/*
 * Maps each Chinese language display name to the codes used for translation, speech recognition,
 * speech output, OCR and flag display, and copies the codes for a chosen language pair into static
 * fields of Config. The tables are static maps filled only by the private constructor, so they
 * stay empty until getInstance has run once; configLuanguage and configPronunciation read them
 * after that. Chinese, English and Cantonese variants take the kdxf route, other languages take
 * the nuance route, and the field of the unused route is set to an empty string.
 */
package zykj.com.translate.utils;

import java.util.HashMap;
import java.util.Map;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.bean.LanguageFlagBean;

/**
 * 语言配置
 *
 */
public class ConfigLgUtils {

    /**
     * Keys are the Chinese display names shared by every map in this class; the value is what
     * configLuanguage writes to Config.FROM and Config.TO.
     */
    public static Map<String, String> mapTranslate = new HashMap<>();// 翻译语言代码
    /**
     * Speech-output codes; a null value means no nuance voice, so the lookup below sets nuanceTo
     * to null rather than an empty string.
     */
    public static Map<String, String> mapNuance = new HashMap<>();// nuance 发音语言
    /**
     * Recognition codes; same keys as mapNuance but Spanish differs, spa-ESP here against spa-MEX
     * for output.
     */
    public static Map<String, String> mapNuanceFrom = new HashMap<>();// nuance 识别语言
    /**
     * A null value, such as for 泰语, makes Config.ocrLanguage null when that language is the
     * source.
     */
    public static Map<String, String> mapOCR = new HashMap<>();// OCR 语言
    /**
     * configLuanguage calls methods on these entries without a null check, so a name missing from
     * this map throws NullPointerException there.
     */
    public static Map<String, LanguageFlagBean> mapFlag = new HashMap<>();// 国旗

    /**
     * Native-language labels taken from the flag beans, for example "English" when 英语 is chosen.
     */
    public static String lgFrom = "", lgTo = "";
    public static String nuanceFrom = "", nuanceTo = "";// nuance 值
    public static String kdxfFrom = "", kdxfTo = "";// 科大讯飞的语言值
    public static String KDXF_ACCENT = ""; // 科大讯飞的方言值
    /**
     * Only flagTo is initialised; flagFrom stays null until configLuanguage first runs.
     */
    public static Integer flagFrom, flagTo = 0;// 左右国旗

    /**
     * Created lazily by getInstance; creating it is what fills the static maps.
     */
    private static ConfigLgUtils singleton;

    /**
     * Writes into the static maps declared above, so their content depends on this constructor
     * having run.
     */
    private ConfigLgUtils() {

        mapTranslate.put("自动检测", "auto");
        mapTranslate.put("中文", "zh");
        mapTranslate.put("英语", "en");
        mapTranslate.put("粤语", "yue");
        mapTranslate.put("文言文", "wyw");
        mapTranslate.put("日语", "jp");
        mapTranslate.put("韩语", "kor");
        mapTranslate.put("法语", "fra");
        mapTranslate.put("西班牙语", "spa");
        mapTranslate.put("泰语", "th");
        mapTranslate.put("阿拉伯语", "ara");
        mapTranslate.put("俄语", "ru");
        mapTranslate.put("葡萄牙语", "pt");
        mapTranslate.put("德语", "de");
        mapTranslate.put("意大利语", "it");
        mapTranslate.put("希腊语", "el");
        mapTranslate.put("荷兰语", "nl");
        mapTranslate.put("波兰语", "pl");
        mapTranslate.put("保加利亚语", "bul");
        mapTranslate.put("爱沙尼亚语", "est");
        mapTranslate.put("丹麦语", "dan");
        mapTranslate.put("芬兰语", "fin");
        mapTranslate.put("捷克语", "cs");
        mapTranslate.put("罗马尼亚语", "rom");
        mapTranslate.put("斯洛文尼亚语", "slo");
        mapTranslate.put("瑞典语", "swe");
        mapTranslate.put("匈牙利语", "hu");
        mapTranslate.put("繁体中文", "cht");
        mapTranslate.put("越南语", "vie");

        mapNuance.put("自动检测", null);
        mapNuance.put("中文", "cmn-CHN");
        mapNuance.put("英语", "eng-USA");
        mapNuance.put("日语", "jpn-JPN");
        mapNuance.put("韩语", "kor-KOR");
        mapNuance.put("法语", "fra-FRA");
        mapNuance.put("西班牙语", "spa-MEX");
        mapNuance.put("泰语", "tha-THA");
        mapNuance.put("阿拉伯语", "ara-XWW");
        mapNuance.put("俄语", "rus-RUS");
        mapNuance.put("葡萄牙语", "por-PRT");
        mapNuance.put("德语", "deu-DEU");
        mapNuance.put("意大利语", "ita-ITA");
        mapNuance.put("希腊语", "ell-GRC");
        mapNuance.put("荷兰语", "nld-NLD");
        mapNuance.put("波兰语", "pol-POL");
        mapNuance.put("保加利亚语", null);
        mapNuance.put("爱沙尼亚语", null);
        mapNuance.put("丹麦语", "dan-DNK");
        mapNuance.put("芬兰语", "fin-FIN");
        mapNuance.put("捷克语", "ces-CZE");
        mapNuance.put("罗马尼亚语", "ron-ROU");
        mapNuance.put("斯洛文尼亚语", null);
        mapNuance.put("瑞典语", "swe-SWE");
        mapNuance.put("匈牙利语", "hun-HUN");
        mapNuance.put("繁体中文", null);
        mapNuance.put("越南语", null);

        // nuance 的 FROM 语言
        mapNuanceFrom.put("自动检测", null);
        mapNuanceFrom.put("中文", "cmn-CHN");
        mapNuanceFrom.put("英语", "eng-USA");
        mapNuanceFrom.put("日语", "jpn-JPN");
        mapNuanceFrom.put("韩语", "kor-KOR");
        mapNuanceFrom.put("法语", "fra-FRA");
        mapNuanceFrom.put("西班牙语", "spa-ESP");
        mapNuanceFrom.put("泰语", "tha-THA");
        mapNuanceFrom.put("阿拉伯语", "ara-XWW");
        mapNuanceFrom.put("俄语", "rus-RUS");
        mapNuanceFrom.put("葡萄牙语", "por-PRT");
        mapNuanceFrom.put("德语", "deu-DEU");
        mapNuanceFrom.put("意大利语", "ita-ITA");
        mapNuanceFrom.put("希腊语", "ell-GRC");
        mapNuanceFrom.put("荷兰语", "nld-NLD");
        mapNuanceFrom.put("波兰语", "pol-POL");
        mapNuanceFrom.put("保加利亚语", null);
        mapNuanceFrom.put("爱沙尼亚语", null);
        mapNuanceFrom.put("丹麦语", "dan-DNK");
        mapNuanceFrom.put("芬兰语", "fin-FIN");
        mapNuanceFrom.put("捷克语", "ces-CZE");
        mapNuanceFrom.put("罗马尼亚语", "ron-ROU");
        mapNuanceFrom.put("斯洛文尼亚语", null);
        mapNuanceFrom.put("瑞典语", "swe-SWE");
        mapNuanceFrom.put("匈牙利语", "hun-HUN");
        mapNuanceFrom.put("繁体中文", null);
        mapNuanceFrom.put("越南语", null);


        mapFlag.put("自动检测", new LanguageFlagBean("自动检测", R.mipmap.ic_flag_automatic, true, true, "自动检测"));
        mapFlag.put("中文", new LanguageFlagBean("中文", R.mipmap.ic_flag_china, true, true, "中文"));
        mapFlag.put("英语", new LanguageFlagBean("English", R.mipmap.ic_flag_en, true, true, "英语"));
        mapFlag.put("粤语", new LanguageFlagBean("粤语", R.mipmap.ic_flag_china, true, true, "粤语"));
        mapFlag.put("文言文", new LanguageFlagBean("文言文", R.mipmap.ic_flag_china, true, true, "文言文"));
        mapFlag.put("日语", new LanguageFlagBean("日本語", R.mipmap.ic_flag_jp, true, true, "日语"));
        mapFlag.put("韩语", new LanguageFlagBean("한국어", R.mipmap.ic_flag_kor, true, true, "韩语"));
        mapFlag.put("法语", new LanguageFlagBean("Français", R.mipmap.ic_flag_fra, true, true, "法语"));
        mapFlag.put("西班牙语", new LanguageFlagBean("El español", R.mipmap.ic_flag_spa, true, true, "西班牙语"));
        mapFlag.put("泰语", new LanguageFlagBean("ภาษาไทย", R.mipmap.ic_flag_th, true, true, "泰语"));
        mapFlag.put("阿拉伯语", new LanguageFlagBean("عربي", R.mipmap.ic_flag_ar, true, true, "阿拉伯语"));
        mapFlag.put("俄语", new LanguageFlagBean("русский", R.mipmap.ic_flag_ru, true, true, "俄语"));
        mapFlag.put("葡萄牙语", new LanguageFlagBean("Português", R.mipmap.ic_flag_pt, true, true, "葡萄牙语"));
        mapFlag.put("德语", new LanguageFlagBean("Deutsch", R.mipmap.ic_flag_de, true, true, "德语"));
        mapFlag.put("意大利语", new LanguageFlagBean("In Italiano", R.mipmap.ic_flag_it, true, true, "意大利语"));
        mapFlag.put("希腊语", new LanguageFlagBean("Ελληνική γλώσσα", R.mipmap.ic_flag_el, true, true, "希腊语"));
        mapFlag.put("荷兰语", new LanguageFlagBean("De Nederlandse", R.mipmap.ic_flag_nl, true, true, "荷兰语"));
        mapFlag.put("波兰语", new LanguageFlagBean("w języku polskim", R.mipmap.ic_flag_pl, true, true, "波兰语"));
        mapFlag.put("保加利亚语", new LanguageFlagBean("на български език", R.mipmap.ic_flag_bul, false, false, "保加利亚语"));
        mapFlag.put("爱沙尼亚语", new LanguageFlagBean("eesti", R.mipmap.ic_flag_dan, false, false, "爱沙尼亚语"));
        mapFlag.put("丹麦语", new LanguageFlagBean("dansk", R.mipmap.ic_flag_dan, true, true, "丹麦语"));
        mapFlag.put("芬兰语", new LanguageFlagBean("suomen", R.mipmap.ic_flag_fin, true, true, "芬兰语"));
        mapFlag.put("捷克语", new LanguageFlagBean("česky", R.mipmap.ic_flag_cs, true, true, "捷克语"));
        mapFlag.put("罗马尼亚语", new LanguageFlagBean("în limba română", R.mipmap.ic_flag_rom, true, true, "罗马尼亚语"));
        mapFlag.put("斯洛文尼亚语", new LanguageFlagBean("slovenski jezik", R.mipmap.ic_flag_slo, false, false, "斯洛文尼亚语"));
        mapFlag.put("瑞典语", new LanguageFlagBean("svenska", R.mipmap.ic_flag_swe, true, true, "瑞典语"));
        mapFlag.put("匈牙利语", new LanguageFlagBean("magyar", R.mipmap.ic_flag_hu, true, true, "匈牙利语"));
        mapFlag.put("繁体中文", new LanguageFlagBean("繁體中文", R.mipmap.ic_flag_china, true, true, "繁体中文"));
        mapFlag.put("越南语", new LanguageFlagBean("Tiếng Việt", R.mipmap.ic_flag_vie, false, false, "越南语"));

        mapOCR.put("自动检测", null);
        mapOCR.put("中文", "chs");
        mapOCR.put("英语", "eng");
        mapOCR.put("日语", "jpn");
        mapOCR.put("韩语", "kor");
        mapOCR.put("法语", "fre");
        mapOCR.put("西班牙语", "spa");
        mapOCR.put("泰语", null);
        mapOCR.put("阿拉伯语", "ara");
        mapOCR.put("俄语", "rus");
        mapOCR.put("葡萄牙语", "por");
        mapOCR.put("德语", "ger");
        mapOCR.put("意大利语", "ita");
        mapOCR.put("希腊语", "gre");
        mapOCR.put("荷兰语", "dut");
        mapOCR.put("波兰语", "pol");
        mapOCR.put("保加利亚语", "bul");
        mapOCR.put("爱沙尼亚语", null);
        mapOCR.put("丹麦语", null);
        mapOCR.put("芬兰语", "fin");
        mapOCR.put("捷克语", "cze");
        mapOCR.put("罗马尼亚语", null);
        mapOCR.put("斯洛文尼亚语", "slv");
        mapOCR.put("瑞典语", "swe");
        mapOCR.put("匈牙利语", "hun");
        mapOCR.put("繁体中文", "cht");
        mapOCR.put("越南语", null);
    }

    // 单例模式
    public static ConfigLgUtils getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from each running the constructor.
        if (singleton == null) {
            //同步代码块
            synchronized (ConfigLgUtils.class) {
                if (singleton == null) {
                    singleton = new ConfigLgUtils();
                }
            }
        }
        return singleton;
    }

    /**
     * 修改语言
     *
     * @param ocrFrom
     * @param ocrTo
     */
    public void configLuanguage(String ocrFrom, String ocrTo) {
        // Reset first so the route not chosen below does not keep a value from an earlier call;
        // switching the source from 法语 to 英语 would otherwise leave nuanceFrom as "fra-FRA" next to
        // kdxfFrom "en_us".
        kdxfFrom = "";
        kdxfTo = "";
        nuanceFrom = "";
        nuanceTo = "";
        KDXF_ACCENT = "";
        // mapTranslate and mapFlag hold the same keys, so an unknown name gives null here and then
        // fails on the mapFlag lookup on the next line.
        Config.FROM = mapTranslate.get(ocrFrom);
        Config.TO = mapTranslate.get(ocrTo);
        lgFrom = mapFlag.get(ocrFrom).getLanguage();
        lgTo = mapFlag.get(ocrTo).getLanguage();
        flagFrom = mapFlag.get(ocrFrom).getFlag();
        flagTo = mapFlag.get(ocrTo).getFlag();
        // The OCR language follows the source only, because it is the source text that gets
        // recognised.
        Config.ocrLanguage = mapOCR.get(ocrFrom);
        Config.ocrFrom = ocrFrom;
        Config.ocrTo = ocrTo;


        // 是否是科大支持的语言
        if (ocrFrom.equals("英语")) {
            kdxfFrom = "en_us";
        } else if (ocrFrom.equals("中文") || ocrFrom.equals("文言文") || ocrFrom.equals("繁体中文") || ocrFrom.equals("自动检测")) {
            // Auto-detect is handled as Mandarin recognition, so with source 自动检测 the kdxf fields
            // are "zh_cn" and "mandarin" and nuanceFrom stays empty.
            kdxfFrom = "zh_cn";
            KDXF_ACCENT = "mandarin"; // 普通话
        } else if (ocrFrom.equals("粤语")) {
            // Cantonese uses the same kdxf language as Mandarin and differs only in the accent
            // value.
            kdxfFrom = "zh_cn";
            KDXF_ACCENT = "cantonese"; // 广东话 方言
        } else {
            // Example: source 德语 gives kdxfFrom "", KDXF_ACCENT "" and nuanceFrom "deu-DEU"; 保加利亚语
            // maps to null, so neither route has a code.
            nuanceFrom = mapNuanceFrom.get(ocrFrom);
        }


        // There is no branch for 自动检测 here, so that target falls to the nuance lookup and gets
        // null.
        if (ocrTo.equals("中文") || ocrTo.equals("文言文") || ocrTo.equals("繁体中文")) {
            kdxfTo = "xiaoyan"; // 中文 发音人
        } else if (ocrTo.equals("英语")) {
            kdxfTo = "catherine"; // 英语 发音人
        } else if (ocrTo.equals("粤语")) {
            kdxfTo = "xiaomei"; // 广东话
        } else {
            // For target 日语 this sets nuanceTo to "jpn-JPN" while kdxfTo stays "".
            nuanceTo = mapNuance.get(ocrTo);
        }
        // Config is updated only after both branches have run, so it receives the source and
        // target values of the same call together.
        Config.KDXF_FROM = kdxfFrom;
        Config.KDXF_VOICE_NAME = kdxfTo;
        Config.KDXF_ACCENT = KDXF_ACCENT;
        Config.NAUANCE_LANGUAGE_FROM = nuanceFrom;
        Config.NAUANCE_LANGUAGE = nuanceTo;
    }

    /**
     * 修改发音语言
     *
     * @param language
     */
    public void configPronunciation(String language) {
        // Changes only the output voice; source, OCR and recognition settings left by
        // configLuanguage are not touched. The branching matches the target half of
        // configLuanguage.
        kdxfTo = "";
        nuanceTo = "";
        if (language.equals("中文") || language.equals("文言文") || language.equals("繁体中文")) {
            kdxfTo = "xiaoyan"; // 中文 发音人
        } else if (language.equals("英语")) {
            kdxfTo = "catherine"; // 英语 发音人
        } else if (language.equals("粤语")) {
            // Example: 粤语 gives kdxfTo "xiaomei" and nuanceTo "".
            kdxfTo = "xiaomei"; // 广东话
        } else {
            // There is no mapFlag lookup in this method, so an unknown name gives nuanceTo null
            // instead of throwing.
            nuanceTo = mapNuance.get(language);
        }
        // Both fields are written together, so the route not chosen is empty in Config rather than
        // holding the previous voice.
        Config.KDXF_VOICE_NAME = kdxfTo;
        Config.NAUANCE_LANGUAGE = nuanceTo;
    }
}
