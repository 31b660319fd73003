/*
 * Translates product-name strings between Chinese and English terms through long, fixed sequences
 * of literal substring replacements. The two-argument overload uses a Boolean flag to pick a
 * direction, then runs either the Chinese-to-English list or the English-to-Chinese list. The
 * one-argument overload rewrites listed Latin-script brand spellings into Chinese. Each method
 * starts from its input, applies its rules one after another to a running result and returns that
 * result. Every rule therefore sees the output of all earlier rules, and the written order decides
 * which of two overlapping terms gets converted. No state is shared, so calls are independent and
 * can come in any order.
 */
package com.ixderex.util;

/**
 * The class has no fields. Its two static overloads share only their name, so the caller picks the
 * behaviour through the argument list. Passing a Boolean first selects the two term lists; passing
 * only the name selects the brand list.
 */
public class DataExchange {
    // flg true: Chinese product-name terms to English; false: English terms back to Chinese
    public static String TextConversion(Boolean flg, String name) {
        // Every rule below reads and rewrites this working copy, so the result builds up all
        // earlier rewrites. A name with no listed term comes back with the same content, and an
        // empty name returns empty because no indexOf can find anything in it. Both arguments must
        // be non-null: unboxing a null flg, or calling indexOf on a null name, throws
        // NullPointerException.
        String productName = name;
        // Exactly one of the two rule lists runs per call. The reverse list is written to turn the
        // forward outputs back into Chinese. A term survives a round trip only when its English
        // output reappears in the reverse list with the same spelling and casing, ordered so that
        // nothing earlier breaks it up.
        if (flg) {
            // The first rule reads name rather than productName; the two are still the same string
            // at this point, so the effect is the same. The five compound generation terms are
            // rewritten here, before the bare generation rules further down. Each compound
            // therefore becomes one English phrase instead of having only its generation suffix
            // translated. Their outputs use a mixed-case spelling, and the reverse list has to
            // match that exact casing.
            if (name.indexOf("悦刻一代") != -1)  productName = name.replace("悦刻一代","YUE kE FIRST");
            if (productName.indexOf("悦刻二代") != -1)  productName = productName.replace("悦刻二代","YUE kE SECOND");
            if (productName.indexOf("悦刻三代") != -1)  productName = productName.replace("悦刻三代","YUE kE THIRD");
            if (productName.indexOf("悦刻四代") != -1)  productName = productName.replace("悦刻四代","YUE kE FOURTH");
            if (productName.indexOf("悦刻五代") != -1)  productName = productName.replace("悦刻五代","YUE kE FIVE");
            // Each rule follows the same pattern: indexOf tests for the literal term, and
            // String.replace rewrites every occurrence of it. Matching is case-sensitive, uses no
            // regular expressions, and adds no spacing. For example, "X泰国版" becomes "XTHAI
            // EDITION" with no space between, and two copies of a term in one name are both
            // converted in a single step.
            if (productName.indexOf("灵点") != -1)      productName = productName.replace("灵点","SPIRIT POINT");
            if (productName.indexOf("阿尔法") != -1)    productName = productName.replace("阿尔法","ALPHA");
            if (productName.indexOf("泰国版") != -1)    productName = productName.replace("泰国版","THAI EDITION");
            if (productName.indexOf("幻影") != -1)     productName = productName.replace("幻影","PHANTOM");
            // Replacements are inserted in place, so a Chinese term next to other Chinese text
            // produces English glued to that text. The reverse list finds the English phrase only
            // by its exact characters, not by word boundaries.
            if (productName.indexOf("电子烟") != -1)   productName = productName.replace("电子烟","ELECTRONIC CIGARETTE");
            if (productName.indexOf("电池仓") != -1)   productName = productName.replace("电池仓","BATTERY BUNKE");
            if (productName.indexOf("充电仓") != -1)   productName = productName.replace("充电仓","CHARGING COMPARTMENT");
            // Each mirror position is its own literal, including the hyphen with no spaces around
            // it. Only that exact form matches, so a name written as "后视镜 - 左前" with spaces is
            // left in Chinese by this group.
            if (productName.indexOf("后视镜-左前") != -1)   productName = productName.replace("后视镜-左前","REARVIEW MIRROR - LEFT FRONT");
            if (productName.indexOf("后视镜-右前") != -1)   productName = productName.replace("后视镜-右前","REARVIEW MIRROR - RIGHT FRONT");
            if (productName.indexOf("后视镜-左后") != -1)   productName = productName.replace("后视镜-左后","REARVIEW MIRROR - LEFT REAR");
            if (productName.indexOf("后视镜-右后") != -1)   productName = productName.replace("后视镜-右后","REARVIEW MIRROR - RIGHT REAR");
            if (productName.indexOf("后视镜-中") != -1)     productName = productName.replace("后视镜-中","REARVIEW MIRROR - CENTER");
            // Multi-character terms like this are matched as a whole. A name that holds only part
            // of the term, such as the first two characters, is not touched by this rule.
            if (productName.indexOf("小米平板") != -1)      productName = productName.replace("小米平板","XIAOMI TABLET");
            if (productName.indexOf("导航仪") != -1)       productName = productName.replace("导航仪","AVIGRAPH");
            if (productName.indexOf("仪表屏") != -1)       productName = productName.replace("仪表屏","INSTRUMENT PANEL");
            if (productName.indexOf("中控屏") != -1)       productName = productName.replace("中控屏","CONTROL PANEL");
            // Terms wrapped in hyphens match only when both hyphens are present, so the same word
            // elsewhere in the name without them is left alone. Example: "A-汽车-B" becomes
            // "A-AUTO-B", while "A汽车B" is unchanged here.
            if (productName.indexOf("-汽车-") != -1)       productName = productName.replace("-汽车-","-AUTO-");
            if (productName.indexOf("-耳机-") != -1)       productName = productName.replace("-耳机-","-EARPHONE-");

            // This term needs only a leading hyphen. It matches "X-游戏机" and also "X-游戏机Y", but not
            // a bare 游戏机 with no hyphen in front.
            if (productName.indexOf("-游戏机") != -1)       productName = productName.replace("-游戏机","-GAME MACHINE");
            // The square brackets are part of the literal, and String.replace treats them as plain
            // characters. "[加厚型]" becomes "[THICK]", but the same word without brackets is not
            // matched.
            if (productName.indexOf("[加厚型]") != -1)      productName = productName.replace("[加厚型]","[THICK]");
            if (productName.indexOf("斯巴达") != -1)        productName = productName.replace("斯巴达","SPARTA");
            if (productName.indexOf("青柚") != -1)         productName = productName.replace("青柚","GREEN POMELO");
            // This mixed-script term matches only with an uppercase HOME right after the Chinese
            // character. The reverse list restores it from the exact phrase "OWN HOME".
            if (productName.indexOf("带HOME") != -1)      productName = productName.replace("带HOME","OWN HOME");
            // The English output starts with a space. The reverse rule matches that leading space
            // too, so a round trip restores the original exactly: "X电竞手机" becomes "X E-SPORTS
            // PHONE", and the reverse direction turns it back into "X电竞手机".
            if (productName.indexOf("电竞手机") != -1)       productName = productName.replace("电竞手机"," E-SPORTS PHONE");

            // The digit is part of the term, so only a 2 directly followed by 号 is rewritten;
            // other numbers followed by 号 stay in Chinese.
            if (productName.indexOf("2号") != -1)       productName = productName.replace("2号","NO.2");
            if (productName.indexOf("-碳纤维-") != -1)    productName = productName.replace("-碳纤维-","-CARBON FIBER-");
            // The output is wrapped in hyphens like the input, and the reverse list restores it
            // only in that hyphenated form. An unhyphenated 全网通 is not touched here, which lets
            // the longer unhyphenated compound that ends in it reach its own rule further down
            // intact.
            if (productName.indexOf("-全网通-") != -1)    productName = productName.replace("-全网通-","-NOTE-");
            if (productName.indexOf("-前-") != -1)      productName = productName.replace("-前-","-FRONT-");
            if (productName.indexOf("-后-") != -1)      productName = productName.replace("-后-","-REAR-");
            // The literal contains a space between M and 码, so a name written without that space
            // does not match.
            if (productName.indexOf("-M 码-") != -1)    productName = productName.replace("-M 码-","-M SIZE-");
            if (productName.indexOf("-带边-") != -1)    productName = productName.replace("-带边-","-BAND EDGE-");
            if (productName.indexOf("-分断-") != -1)    productName = productName.replace("-分断-","-DISJUNCTION-");
            if (productName.indexOf("-港版-") != -1)    productName = productName.replace("-港版-","-HONG KONG EDITION-");
            if (productName.indexOf("小爱老师") != -1)    productName = productName.replace("小爱老师","XIAO AI TEACHER");
            // The Latin word and its space are kept in both the key and the output, so only the
            // Chinese half changes: "PRIME 相机" becomes "PRIME CAMERA". The reverse list restores
            // it from that full phrase.
            if (productName.indexOf("PRIME 相机") != -1)  productName = productName.replace("PRIME 相机","PRIME CAMERA");
            if (productName.indexOf("有线") != -1)       productName = productName.replace("有线","CABLE CHARGING");
            if (productName.indexOf("无线") != -1)       productName = productName.replace("无线","WIRELESS CHARGING");
            // Short position words are converted only between hyphens. This keeps them from
            // matching the same characters inside longer Chinese terms that later rules look for.
            if (productName.indexOf("-上-") != -1)      productName = productName.replace("-上-","-UP-");
            if (productName.indexOf("-下-") != -1)      productName = productName.replace("-下-","-BELOW-");
            if (productName.indexOf("上屏") != -1)      productName = productName.replace("上屏","ON SCREEN");
            // Any compound generation term has already been rewritten above, so at this point only
            // a bare generation suffix remains for these four rules. For example, "X一代" becomes
            // "XFIRST". The reverse list restores these bare words only after its compound
            // generation phrases have been restored.
            if (productName.indexOf("一代") != -1)      productName = productName.replace("一代","FIRST");
            if (productName.indexOf("二代") != -1)      productName = productName.replace("二代","SECOND");
            if (productName.indexOf("三代") != -1)      productName = productName.replace("三代","THIRD");
            if (productName.indexOf("四代") != -1)      productName = productName.replace("四代","FOURTH");
            // These short two-character terms match anywhere in the name. They apply to whatever
            // text is left after the longer rules above.
            if (productName.indexOf("国行") != -1)      productName = productName.replace("国行","CHINESE");
            if (productName.indexOf("带壳") != -1)      productName = productName.replace("带壳","WITH COVER");
            if (productName.indexOf("带标") != -1)      productName = productName.replace("带标","WITH STANDARD");
            // The longer compound is converted before the bare 磨砂 rule on the next line. If the
            // order were swapped, 磨砂 would be rewritten first and the compound could no longer
            // match. "内屏膜磨砂" becomes "IN SCREEN FILM FROSTED" in one step, and the reverse list
            // keeps the same long-before-short order.
            if (productName.indexOf("内屏膜磨砂") != -1)   productName = productName.replace("内屏膜磨砂","IN SCREEN FILM FROSTED");
            if (productName.indexOf("磨砂") != -1)      productName = productName.replace("磨砂","FROSTED");
            if (productName.indexOf("纯背贴") != -1)    productName = productName.replace("纯背贴","PURE BACK");
            if (productName.indexOf("镜头") != -1)      productName = productName.replace("镜头","SHOT");
            if (productName.indexOf("手环") != -1)      productName = productName.replace("手环","BRACELET");
            if (productName.indexOf("畅想") != -1)      productName = productName.replace("畅想","IMAGINE");
            if (productName.indexOf("麦芒") != -1)      productName = productName.replace("麦芒","MAN MAO");
            if (productName.indexOf("全屏") != -1)      productName = productName.replace("全屏","FULL SCREEN");
            // This is a single-character term, so every 橙 in the name is rewritten whatever
            // characters surround it.
            if (productName.indexOf("橙") != -1)       productName = productName.replace("橙","ORANGE");
            if (productName.indexOf("魅蓝") != -1)     productName = productName.replace("魅蓝","NOBULE");
            if (productName.indexOf("前膜") != -1)     productName = productName.replace("前膜","CEPHACORIA");
            if (productName.indexOf("十倍") != -1)     productName = productName.replace("十倍","TEN FOLD");
            if (productName.indexOf("全包") != -1)     productName = productName.replace("全包","ALL COVER");
            if (productName.indexOf("半包") != -1)     productName = productName.replace("半包","HALF COVER");
            if (productName.indexOf("通用") != -1)     productName = productName.replace("通用","GENERAL");
            if (productName.indexOf("哈利") != -1)     productName = productName.replace("哈利","HARRY");
            if (productName.indexOf("金刚") != -1)     productName = productName.replace("金刚","KING KONG");
            if (productName.indexOf("大器") != -1)     productName = productName.replace("大器","DA QI");
            if (productName.indexOf("真我") != -1)     productName = productName.replace("真我","ACTUAL SELF");
            if (productName.indexOf("金钢") != -1)     productName = productName.replace("金钢","EMERY");
            if (productName.indexOf("锋尚") != -1)     productName = productName.replace("锋尚","FENG SHANG");
            if (productName.indexOf("手柄") != -1)     productName = productName.replace("手柄","HAND SHANK");
            if (productName.indexOf("天机") != -1)     productName = productName.replace("天机","TIAN JI");
            if (productName.indexOf("小鲜") != -1)     productName = productName.replace("小鲜","XIAO XIAN");
            if (productName.indexOf("星星") != -1)     productName = productName.replace("星星","XING XING");
            if (productName.indexOf("远航") != -1)     productName = productName.replace("远航","YUAN HANG");
            if (productName.indexOf("酷玩") != -1)   productName = productName.replace("酷玩","KU WAN");
            // 英寸 becomes INCH. In the reverse list, the INCH block restores 10, 8 and 9.6 as the 寸
            // forms and turns any other INCH into 英寸. So "7英寸" becomes "7INCH" and comes back as
            // "7英寸".
            if (productName.indexOf("英寸") != -1)    productName = productName.replace("英寸","INCH");
            if (productName.indexOf("副屏") != -1)   productName = productName.replace("副屏","VICE SCREEN");
            if (productName.indexOf("红魔") != -1)   productName = productName.replace("红魔","RED MAGIC");
            if (productName.indexOf("右屏") != -1)    productName = productName.replace("右屏","RIGHT SCREEN");
            if (productName.indexOf("左屏") != -1)    productName = productName.replace("左屏","LEFT SCREEN");
            if (productName.indexOf("分节") != -1)    productName = productName.replace("分节","ABJOINT");
            if (productName.indexOf("分段") != -1)    productName = productName.replace("分段","SUBSECTION");
            if (productName.indexOf("副本") != -1)    productName = productName.replace("副本","ECTYPE");
            if (productName.indexOf("测试") != -1)    productName = productName.replace("测试","TEST");
            if (productName.indexOf("三段") != -1)    productName = productName.replace("三段","THREE SECTION");
            if (productName.indexOf("背光") != -1)    productName = productName.replace("背光","BACK LIGHT");
            // Each of these short terms is searched as a plain substring of the whole name, not as
            // a separate word.
            if (productName.indexOf("坚果") != -1)     productName = productName.replace("坚果","NUT");
            if (productName.indexOf("红米") != -1)    productName = productName.replace("红米","REDMI");
            // These three rules need a hyphen before the term. The same word without a hyphen
            // falls to the longer compound rules further down that contain it, such as the
            // child-watch or tablet compounds.
            if (productName.indexOf("-手表") != -1)   productName = productName.replace("-手表","-WATCH");
            if (productName.indexOf("-平板") != -1)   productName = productName.replace("-平板","-IPAD");
            if (productName.indexOf("-相机") != -1)   productName = productName.replace("-相机","-CAMERA");
            // The three size rules glue the number to INCH with no space. The reverse INCH block
            // looks for the same glued spellings. For example, "10寸" becomes "10INCH" and comes
            // back as "10寸".
            if (productName.indexOf("10寸") != -1)    productName = productName.replace("10寸","10INCH");
            if (productName.indexOf("8寸") != -1)     productName = productName.replace("8寸","8INCH");
            if (productName.indexOf("9.6寸") != -1)   productName = productName.replace("9.6寸","9.6INCH");
            // The Latin LOGO is part of the key, so only the uppercase form directly after the
            // Chinese prefix matches.
            if (productName.indexOf("无LOGO") != -1)  productName = productName.replace("无LOGO","NO LOGO");
            if (productName.indexOf("水凝膜") != -1)  productName = productName.replace("水凝膜","FILM OF WATER");
            if (productName.indexOf("红辣椒") != -1)  productName = productName.replace("红辣椒","PIMIENTO");
            if (productName.indexOf("水滴屏") != -1)  productName = productName.replace("水滴屏","WATERDROP SCREEN");
            if (productName.indexOf("无卡槽") != -1)   productName = productName.replace("无卡槽","UNSLOT");
            if (productName.indexOf("陶瓷版") != -1)   productName = productName.replace("陶瓷版","CERAMIC EDITION");
            if (productName.indexOf("加长版") != -1)   productName = productName.replace("加长版","EXTENDED EDITION");
            if (productName.indexOf("无指纹") != -1)  productName = productName.replace("无指纹","NO FINGERPRINTS EDITION");
            // Because this rule runs before the 高配 block further down, a 高配版 in the name leaves
            // here as "HEIGHT PROFILE EDITION". The reverse HEIGHT PROFILE block turns that phrase
            // back into 高配版.
            if (productName.indexOf("高配版") != -1)  productName = productName.replace("高配版","HEIGHT PROFILE EDITION");
            if (productName.indexOf("增强版") != -1)  productName = productName.replace("增强版","ENHANCED EDITION");
            if (productName.indexOf("白色机") != -1)  productName = productName.replace("白色机","WHITE PHONE");
            if (productName.indexOf("限量版") != -1)  productName = productName.replace("限量版","LIMITED EDITION");
            if (productName.indexOf("骑士版") != -1)  productName = productName.replace("骑士版","KNIGHT EDITION");
            if (productName.indexOf("雅致款") != -1)  productName = productName.replace("雅致款","ELEGANT STYLE");
            if (productName.indexOf("幻彩版") != -1)  productName = productName.replace("幻彩版","IRIDESCEMCE EDITION");
            if (productName.indexOf("高能版") != -1)  productName = productName.replace("高能版","HIGH ENERGY EDITION");
            if (productName.indexOf("梦境款") != -1)  productName = productName.replace("梦境款","DREAMLAND");
            if (productName.indexOf("无弧面") != -1)  productName = productName.replace("无弧面","NOT CAMBER");
            if (productName.indexOf("以色列") != -1)  productName = productName.replace("以色列","ISRAEL");
            // The whole three-character term is rewritten as one two-word phrase. The reverse list
            // restores it from "CAMERA HEAD" before any other rule that looks for CAMERA, and
            // those other rules need a hyphen or a leading word anyway.
            if (productName.indexOf("摄像头") != -1)  productName = productName.replace("摄像头","CAMERA HEAD");
            if (productName.indexOf("保时捷") != -1)  productName = productName.replace("保时捷","PORSCHE");
            if (productName.indexOf("双屏版") != -1)  productName = productName.replace("双屏版","DOUBLE SCREEN EDITION");
            if (productName.indexOf("轻奢版") != -1)  productName = productName.replace("轻奢版","ENTRY LUX EDITION");
            if (productName.indexOf("梦境版") != -1)  productName = productName.replace("梦境版","DREAM EDITION");
            if (productName.indexOf("探索版") != -1)  productName = productName.replace("探索版","PROBE EDITION");
            if (productName.indexOf("儿童手表") != -1)  productName = productName.replace("儿童手表","CHILD WATCH");
            if (productName.indexOf("小新平板") != -1)   productName = productName.replace("小新平板","XIAOXING IPAD");
            if (productName.indexOf("米动手表") != -1)   productName = productName.replace("米动手表","MIDONG WATCH");
            // This longer watch compound does not contain the shorter watch term on the line
            // above. The two rules are independent, and either can match without affecting the
            // other.
            if (productName.indexOf("米动青春版手表") != -1)   productName = productName.replace("米动青春版手表","MIDONG YOUTH EDITION WATCH");
            if (productName.indexOf("至尊纪念版") != -1)   productName = productName.replace("至尊纪念版","SUPREMACY COMMEMORATIVE EDITION");
            if (productName.indexOf("ACTION 相机") != -1)   productName = productName.replace("ACTION 相机","ACTION CAMERA");
            // Long compound terms like this one are matched as a whole. If one of their parts were
            // converted earlier, the compound would no longer match, so they depend on no earlier
            // rule touching those characters.
            if (productName.indexOf("塑料大电池盖") != -1)  productName = productName.replace("塑料大电池盖","LARGE PLASTIC BATTERY COVER");
            if (productName.indexOf("透明尊享版") != -1)  productName = productName.replace("透明尊享版","TRANSPARENT EDITION");
            if (productName.indexOf("米兔儿童电话手表") != -1)   productName = productName.replace("米兔儿童电话手表","MITU CHILD PHONE WATCH");
            // The key contains a space between the Chinese word and WIN8, and the output keeps
            // WIN8 as it is. Only the Chinese word changes.
            if (productName.indexOf("微软 WIN8") != -1)   productName = productName.replace("微软 WIN8","Microsoft WIN8");
            if (productName.indexOf("10倍变焦版") != -1)   productName = productName.replace("10倍变焦版","TEN TIMES ZOOM EDITION");
            if (productName.indexOf("屏幕指纹版") != -1)       productName = productName.replace("屏幕指纹版","SCREEN FINGERPRINT EDITION");
            if (productName.indexOf("领世旗舰") != -1)     productName = productName.replace("领世旗舰","LING SHI FLAGSHIP");
            if (productName.indexOf("迈凯伦版本") != -1)               productName = productName.replace("迈凯伦版本","MCKAREN EDITION");
            // The hyphenated 全网通 rule above does not touch this unhyphenated compound, so it
            // reaches this rule whole and is rewritten as one English phrase ending in NOTE.
            if (productName.indexOf("哥特系列全网通") != -1)   productName = productName.replace("哥特系列全网通","GOTH SERIES NOTE");
            if (productName.indexOf("眼镜蛇限量款") != -1)  productName = productName.replace("眼镜蛇限量款","COBRA LIMITED EDITION");
            // The three single-character carrier terms are converted only between hyphens. A lone
            // 移, 联 or 电 elsewhere in the name stays in Chinese.
            if (productName.indexOf("-移-") != -1)    productName = productName.replace("-移-","-MOBILE-");
            if (productName.indexOf("-联-") != -1)         productName = productName.replace("-联-","-UNICOM-");
            if (productName.indexOf("-电-") != -1)     productName = productName.replace("-电-","-TELECOM-");

            // 双卡版、定制、黑色、低配、高配版
            if (productName.indexOf("双卡") != -1) {
                if (productName.indexOf("双卡版") != -1)     productName = productName.replace("双卡版","DOUBLE CARD EDITION");
                else productName = productName.replace("双卡","DOUBLE CARD");
            }
            // This chain has three steps: the custom form, then the edition form, then the bare
            // country name as the fallback. Because this block runs before the 定制 block, a 马来西亚定制
            // leaves here as "MALAYSIA CUSTOM", and the reverse MALAYSIA block restores that
            // phrase before its CUSTOM block runs.
            if (productName.indexOf("马来西亚") != -1) {
                if (productName.indexOf("马来西亚定制") != -1)    productName = productName.replace("马来西亚定制","MALAYSIA CUSTOM");
                else if (productName.indexOf("马来西亚版本") != -1)    productName = productName.replace("马来西亚版本","MALAYSIA EDITION");
                else productName = productName.replace("马来西亚","MALAYSIA");
            }
            // The longer custom-edition form is tried before the bare fallback. A bare 定制 anywhere
            // else in the name becomes CUSTOM.
            if (productName.indexOf("定制") != -1) {
                if (productName.indexOf("马来西亚定制") != -1)    productName = productName.replace("马来西亚定制","MALAYSIA CUSTOM");
                else if (productName.indexOf("美图定制版") != -1)    productName = productName.replace("美图定制版","MEI TU CUSTOM EDITION");
                else productName = productName.replace("定制","CUSTOM");
            }
            // In this chain, longer forms that contain 黑 come before shorter ones, and each "digit
            // 黑色" variant from 5 to 9 keeps its digit and space. For example, "6 黑色" becomes "6
            // BLACK". When none of the listed forms is present, the fallback rewrites every
            // remaining 黑 as BLACK.
            if (productName.indexOf("黑") != -1) {
                if (productName.indexOf("黑鲨游戏手机") != -1)      productName = productName.replace("黑鲨游戏手机","BLACK SHARK GAME PHONE");
                else if (productName.indexOf("黑色机") != -1)    productName = productName.replace("黑色机","BLACK PHONE");
                else if (productName.indexOf("黑鲨") != -1)      productName = productName.replace("黑鲨","BLACK SHARK");
                else if (productName.indexOf("幻夜黑") != -1)      productName = productName.replace("幻夜黑","HUANG YE BLACK");
                else if (productName.indexOf("5 黑色") != -1)      productName = productName.replace("5 黑色","5 BLACK");
                else if (productName.indexOf("6 黑色") != -1)      productName = productName.replace("6 黑色","6 BLACK");
                else if (productName.indexOf("7 黑色") != -1)      productName = productName.replace("7 黑色","7 BLACK");
                else if (productName.indexOf("8 黑色") != -1)      productName = productName.replace("8 黑色","8 BLACK");
                else if (productName.indexOf("9 黑色") != -1)      productName = productName.replace("9 黑色","9 BLACK");
                else productName = productName.replace("黑","BLACK");
            }
            // The edition form is tried first, so "低配版" becomes "LOW PROFILE EDITION", and a bare
            // 低配 becomes "LOW PROFILE". The reverse LOW PROFILE block checks the same two forms in
            // the same order.
            if (productName.indexOf("低配") != -1) {
                if (productName.indexOf("低配版") != -1)     productName = productName.replace("低配版","LOW PROFILE EDITION");
                else productName = productName.replace("低配","LOW PROFILE");
            }
            if (productName.indexOf("高配") != -1) {
                if (productName.indexOf("高配版") != -1)     productName = productName.replace("高配版","HEIGHT END EDITION");
                else productName = productName.replace("高配","HEIGHT END");
            }
            // The tablet form and the edition form are tried before the bare stem, so each longer
            // compound becomes one phrase. For example, "X畅享版" becomes "XENJOYS EDITION".
            if (productName.indexOf("畅享") != -1) {
                if (productName.indexOf("畅享平板") != -1)     productName = productName.replace("畅享平板","ENJOYS IPAD");
                else if (productName.indexOf("畅享版") != -1)     productName = productName.replace("畅享版","ENJOYS EDITION");
                else productName = productName.replace("畅享","ENJOYS");
            }
            // The tablet compound comes first. The fallback turns any other 揽阅 into the two-word
            // romanized form.
            if (productName.indexOf("揽阅") != -1) {
                if (productName.indexOf("揽阅平板") != -1)     productName = productName.replace("揽阅平板","LAN YUE IPAD");
                else productName = productName.replace("揽阅","LAN YUE");
            }
            // This chain has no bare fallback. A 外 that is not part of one of its three forms
            // stays in Chinese. 外屏膜 is tested before 外屏 because the shorter form is a prefix of
            // the longer one.
            if (productName.indexOf("外") != -1) {
                if (productName.indexOf("外屏膜") != -1)   productName = productName.replace("外屏膜","OUT SCREEN FILM");
                else if (productName.indexOf("外屏") != -1)    productName = productName.replace("外屏","OUT SCREEN");
                else if (productName.indexOf("-外-") != -1)    productName = productName.replace("-外-","-OUT-");
            }
            // The forms are ordered from longest to shortest, because 内屏 is a prefix of the
            // others. As with the 外 block there is no bare fallback, so a lone 内 is left
            // unchanged.
            if (productName.indexOf("内") != -1) {
                if (productName.indexOf("内屏膜磨砂") != -1)   productName = productName.replace("内屏膜磨砂","IN SCREEN FILM FROSTED");
                else if (productName.indexOf("内屏膜") != -1)    productName = productName.replace("内屏膜","IN SCREEN FILM");
                else if (productName.indexOf("内屏幕") != -1)  productName = productName.replace("内屏幕","IN THE SCREEN");
                else if (productName.indexOf("内屏") != -1)    productName = productName.replace("内屏","IN SCREEN");
                else if (productName.indexOf("-内-") != -1)    productName = productName.replace("-内-","-IN-");
            }
            // The guard catches any game-phone compound. The fallback converts only the plain
            // four-character term, leaving whatever precedes it to earlier or later rules.
            if (productName.indexOf("游戏手机") != -1){
                if (productName.indexOf("黑鲨游戏手机") != -1)  productName = productName.replace("黑鲨游戏手机","BLACK SHARK GAME PHONE");
                else   productName = productName.replace("游戏手机","GAME PHONE");
            }
            // The edition form is tested before the bare stem. "X青春版" becomes "XYOUTH EDITION",
            // and a bare 青春 becomes "YOUTH".
            if (productName.indexOf("青春") != -1){
                if (productName.indexOf("青春版") != -1)    productName = productName.replace("青春版","YOUTH EDITION");
                else   productName = productName.replace("青春","YOUTH");
            }
            // Same edition-then-stem pattern as the block above. The reverse FLAGSHIP block runs
            // only after an earlier reverse rule has restored the longer compound whose output
            // ends in FLAGSHIP, so that compound is not split.
            if (productName.indexOf("旗舰") != -1){
                if (productName.indexOf("旗舰版") != -1)    productName = productName.replace("旗舰版","FLAGSHIP EDITION");
                else   productName = productName.replace("旗舰","FLAGSHIP");
            }
            if (productName.indexOf("标准") != -1){
                if (productName.indexOf("标准版") != -1)    productName = productName.replace("标准版","STANDARD EDITION");
                else   productName = productName.replace("标准","STANDARD");
            }
            // The two longer compounds are checked first. The fallback turns any other 一体 into
            // INTEGRATED.
            if (productName.indexOf("一体") != -1){
                if (productName.indexOf("一体无框") != -1)   productName = productName.replace("一体无框","INTEGRATED NO FRAMELESS");
                else if (productName.indexOf("一体小孔") != -1)   productName = productName.replace("一体小孔","INTEGRATED OSTIOLE");
                else   productName = productName.replace("一体","INTEGRATED");
            }
            // The 海外 and 国内 blocks do not share a stem, so a name can have both converted, each by
            // its own block.
            if (productName.indexOf("海外") != -1){
                if (productName.indexOf("海外版") != -1)   productName = productName.replace("海外版","OVERSEAS EDITION");
                else   productName = productName.replace("海外","OVERSEAS");
            }
            if (productName.indexOf("国内") != -1){
                if (productName.indexOf("国内版") != -1)   productName = productName.replace("国内版","CHINA EDITION");
                else   productName = productName.replace("国内","CHINA");
            }
            // The compound with a leading word and the digit 4 is tried first. After it, each
            // digit has a spaced and a compact branch, with the spaced form tested first, and the
            // branches for the tablet form and for a digit before the term come last. For example,
            // "畅玩 7" becomes "PLAY 7". Only the first matching branch runs, and a 畅玩 that fits
            // none of the forms stays in Chinese.
            if (productName.indexOf("畅玩") != -1){
                if (productName.indexOf("荣耀畅玩4") != -1)   productName = productName.replace("荣耀畅玩4","HONOR PLAY4");
                else   if (productName.indexOf("畅玩 3") != -1)   productName = productName.replace("畅玩 3","PLAY 3");
                else   if (productName.indexOf("畅玩3") != -1)   productName = productName.replace("畅玩3","PLAY3");
                else   if (productName.indexOf("畅玩 4") != -1)   productName = productName.replace("畅玩 4","PLAY 4");
                else   if (productName.indexOf("畅玩4") != -1)   productName = productName.replace("畅玩4","PLAY4");
                else   if (productName.indexOf("畅玩 5") != -1)   productName = productName.replace("畅玩 5","PLAY 5");
                else   if (productName.indexOf("畅玩5") != -1)   productName = productName.replace("畅玩5","PLAY5");
                else   if (productName.indexOf("畅玩 6") != -1)   productName = productName.replace("畅玩 6","PLAY 6");
                else   if (productName.indexOf("畅玩6") != -1)   productName = productName.replace("畅玩6","PLAY6");
                else   if (productName.indexOf("畅玩 7") != -1)   productName = productName.replace("畅玩 7","PLAY 7");
                else   if (productName.indexOf("畅玩7") != -1)   productName = productName.replace("畅玩7","PLAY7");
                else   if (productName.indexOf("畅玩 8") != -1)   productName = productName.replace("畅玩 8","PLAY 8");
                else   if (productName.indexOf("畅玩8") != -1)   productName = productName.replace("畅玩8","PLAY8");
                else   if (productName.indexOf("畅玩 9") != -1)   productName = productName.replace("畅玩 9","PLAY 9");
                else   if (productName.indexOf("畅玩9") != -1)   productName = productName.replace("畅玩9","PLAY9");
                else   if (productName.indexOf("畅玩 X") != -1)   productName = productName.replace("畅玩 X","PLAY X");
                else   if (productName.indexOf("畅玩X") != -1)   productName = productName.replace("畅玩X","PLAYX");
                else   if (productName.indexOf("畅玩平板") != -1)   productName = productName.replace("畅玩平板","PLAY TABLET");
                else   if (productName.indexOf("9 畅玩") != -1)   productName = productName.replace("9 畅玩","9 PLAY");
            }
        }else {
            // The reverse list starts here. Like the forward list, its first rule reads name,
            // which is still the same string as productName. The five mixed-case compound
            // generation phrases are restored before the bare FIRST to FOURTH rules further down.
            // Otherwise the bare rules would turn only the trailing generation word back into
            // Chinese and leave the rest in English.
            if (name.indexOf("YUE kE FIRST") != -1)  productName = name.replace("YUE kE FIRST","悦刻一代");
            if (productName.indexOf("YUE kE THIRD") != -1)  productName = productName.replace("YUE kE THIRD","悦刻三代");
            if (productName.indexOf("YUE kE SECOND") != -1)  productName = productName.replace("YUE kE SECOND","悦刻二代");
            if (productName.indexOf("YUE kE FOURTH") != -1)  productName = productName.replace("YUE kE FOURTH","悦刻四代");
            if (productName.indexOf("YUE kE FIVE") != -1)  productName = productName.replace("YUE kE FIVE","悦刻五代");
            if (productName.indexOf("SPIRIT POINT") != -1)      productName = productName.replace("SPIRIT POINT","灵点");
            // Reverse keys are uppercase English phrases, searched as plain case-sensitive
            // substrings. They also match inside longer uppercase text, so "XALPHAY" becomes
            // "X阿尔法Y". A lowercase or mixed-case spelling is not matched.
            if (productName.indexOf("ALPHA") != -1)    productName = productName.replace("ALPHA","阿尔法");
            if (productName.indexOf("THAI EDITION") != -1)    productName = productName.replace("THAI EDITION","泰国版");
            if (productName.indexOf("PHANTOM") != -1)     productName = productName.replace("PHANTOM","幻影");
            if (productName.indexOf("ELECTRONIC CIGARETTE") != -1)   productName = productName.replace("ELECTRONIC CIGARETTE","电子烟");
            if (productName.indexOf("BATTERY BUNKE") != -1)   productName = productName.replace("BATTERY BUNKE","电池仓");
            if (productName.indexOf("CHARGING COMPARTMENT") != -1)   productName = productName.replace("CHARGING COMPARTMENT","充电仓");
            // The mirror phrases contain spaced hyphens, exactly as the forward rules produced
            // them. Each one restores the unspaced Chinese form, so the spacing changes in both
            // directions.
            if (productName.indexOf("REARVIEW MIRROR - LEFT FRONT") != -1)   productName = productName.replace("REARVIEW MIRROR - LEFT FRONT","后视镜-左前");
            if (productName.indexOf("REARVIEW MIRROR - RIGHT FRONT") != -1)   productName = productName.replace("REARVIEW MIRROR - RIGHT FRONT","后视镜-右前");
            if (productName.indexOf("REARVIEW MIRROR - LEFT REAR") != -1)   productName = productName.replace("REARVIEW MIRROR - LEFT REAR","后视镜-左后");
            if (productName.indexOf("REARVIEW MIRROR - RIGHT REAR") != -1)   productName = productName.replace("REARVIEW MIRROR - RIGHT REAR","后视镜-右后");
            if (productName.indexOf("REARVIEW MIRROR - CENTER") != -1)     productName = productName.replace("REARVIEW MIRROR - CENTER","后视镜-中");
            if (productName.indexOf("XIAOMI TABLET") != -1)      productName = productName.replace("XIAOMI TABLET","小米平板");
            if (productName.indexOf("AVIGRAPH") != -1)       productName = productName.replace("AVIGRAPH","导航仪");
            if (productName.indexOf("INSTRUMENT PANEL") != -1)       productName = productName.replace("INSTRUMENT PANEL","仪表屏");
            if (productName.indexOf("CONTROL PANEL") != -1)       productName = productName.replace("CONTROL PANEL","中控屏");
            // Hyphen-wrapped keys match only with both hyphens present. This mirrors the forward
            // rules, so "A-AUTO-B" comes back as "A-汽车-B".
            if (productName.indexOf("-AUTO-") != -1)       productName = productName.replace("-AUTO-","-汽车-");
            if (productName.indexOf("-EARPHONE-") != -1)       productName = productName.replace("-EARPHONE-","-耳机-");

            if (productName.indexOf("-GAME MACHINE") != -1)  productName = productName.replace("-GAME MACHINE","-游戏机");
            if (productName.indexOf("[THICK]") != -1)        productName = productName.replace("[THICK]","[加厚型]");
            if (productName.indexOf("SPARTA") != -1)        productName = productName.replace("SPARTA","斯巴达");
            if (productName.indexOf("GREEN POMELO") != -1)          productName = productName.replace("GREEN POMELO","青柚");
            if (productName.indexOf("OWN HOME") != -1)          productName = productName.replace("OWN HOME","带HOME");
            // The leading space is part of the key. It is removed along with the phrase, which
            // undoes the space the forward rule added in front of it.
            if (productName.indexOf(" E-SPORTS PHONE") != -1)       productName = productName.replace(" E-SPORTS PHONE","电竞手机");

            // String.replace takes the dot literally, not as a regex wildcard, so only the exact
            // text "NO.2" matches.
            if (productName.indexOf("NO.2") != -1)          productName = productName.replace("NO.2","2号");
            if (productName.indexOf("-CARBON FIBER-") != -1)    productName = productName.replace("-CARBON FIBER-","-碳纤维-");
            // The hyphens keep this rule from matching NOTE at the end of the longer unhyphenated
            // compound, which is restored later by its own rule.
            if (productName.indexOf("-NOTE-") != -1)    productName = productName.replace("-NOTE-","-全网通-");
            if (productName.indexOf("-FRONT-") != -1)    productName = productName.replace("-FRONT-","-前-");
            if (productName.indexOf("-REAR-") != -1)     productName = productName.replace("-REAR-","-后-");
            if (productName.indexOf("-M SIZE-") != -1)    productName = productName.replace("-M SIZE-","-M 码-");
            if (productName.indexOf("-BAND EDGE-") != -1)    productName = productName.replace("-BAND EDGE-","-带边-");
            if (productName.indexOf("-DISJUNCTION-") != -1)  productName = productName.replace("-DISJUNCTION-","-分断-");
            if (productName.indexOf("-HONG KONG EDITION-") != -1)  productName = productName.replace("-HONG KONG EDITION-","-港版-");
            if (productName.indexOf("XIAO AI TEACHER") != -1)   productName = productName.replace("XIAO AI TEACHER","小爱老师");
            if (productName.indexOf("PRIME CAMERA") != -1)   productName = productName.replace("PRIME CAMERA","PRIME 相机");
            // The two charging phrases are distinct keys. Neither contains the other, so their
            // order does not matter.
            if (productName.indexOf("CABLE CHARGING") != -1)       productName = productName.replace("CABLE CHARGING","有线");
            if (productName.indexOf("WIRELESS CHARGING") != -1)       productName = productName.replace("WIRELESS CHARGING","无线");
            if (productName.indexOf("-UP-") != -1)      productName = productName.replace("-UP-","-上-");
            if (productName.indexOf("-BELOW-") != -1)      productName = productName.replace("-BELOW-","-下-");
            if (productName.indexOf("ON SCREEN") != -1)      productName = productName.replace("ON SCREEN","上屏");
            // These bare generation words are restored only after the compound phrases above. Any
            // FIRST to FOURTH left at this point becomes its Chinese generation term, so "XFIRST"
            // becomes "X一代".
            if (productName.indexOf("FIRST") != -1)      productName = productName.replace("FIRST","一代");
            if (productName.indexOf("SECOND") != -1)      productName = productName.replace("SECOND","二代");
            if (productName.indexOf("THIRD") != -1)      productName = productName.replace("THIRD","三代");
            if (productName.indexOf("FOURTH") != -1)      productName = productName.replace("FOURTH","四代");
            if (productName.indexOf("NOBULE") != -1)      productName = productName.replace("NOBULE","魅蓝");
            if (productName.indexOf("ELEGANT STYLE") != -1)      productName = productName.replace("ELEGANT STYLE","雅致款");
            if (productName.indexOf("CEPHACORIA") != -1)     productName = productName.replace("CEPHACORIA","前膜");
            if (productName.indexOf("IRIDESCEMCE EDITION") != -1)      productName = productName.replace("IRIDESCEMCE EDITION","幻彩版");
            if (productName.indexOf("HIGH ENERGY EDITION") != -1)      productName = productName.replace("HIGH ENERGY EDITION","高能版");
            if (productName.indexOf("DREAMLAND") != -1)      productName = productName.replace("DREAMLAND","梦境款");
            // Long EDITION phrases like this are restored whole. Shorter rules such as the bare
            // EDITION-suffix blocks further down never get to break them up.
            if (productName.indexOf("TEN TIMES ZOOM EDITION") != -1)      productName = productName.replace("TEN TIMES ZOOM EDITION","10倍变焦版");
            if (productName.indexOf("SCREEN FINGERPRINT EDITION") != -1)      productName = productName.replace("SCREEN FINGERPRINT EDITION","屏幕指纹版");
            if (productName.indexOf("NOT CAMBER") != -1)      productName = productName.replace("NOT CAMBER","无弧面");
            if (productName.indexOf("ISRAEL") != -1)      productName = productName.replace("ISRAEL","以色列");
            // This phrase is restored before the hyphen-prefixed CAMERA rule, which would not
            // match it anyway because there is no hyphen in front of CAMERA here.
            if (productName.indexOf("CAMERA HEAD") != -1)      productName = productName.replace("CAMERA HEAD","摄像头");
            if (productName.indexOf("PORSCHE") != -1)      productName = productName.replace("PORSCHE","保时捷");
            if (productName.indexOf("DOUBLE SCREEN EDITION") != -1)  productName = productName.replace("DOUBLE SCREEN EDITION","双屏版");
            if (productName.indexOf("FILM OF WATER") != -1)      productName = productName.replace("FILM OF WATER","水凝膜");
            // Phrases containing SCREEN are restored individually. Each needs its exact leading
            // word, so "FULL SCREEN" and the IN or OUT screen phrases do not interfere with each
            // other.
            if (productName.indexOf("FULL SCREEN") != -1)      productName = productName.replace("FULL SCREEN","全屏");
            if (productName.indexOf("TEN FOLD") != -1)      productName = productName.replace("TEN FOLD","十倍");
            if (productName.indexOf("ALL COVER") != -1)      productName = productName.replace("ALL COVER","全包");
            if (productName.indexOf("HALF COVER") != -1)      productName = productName.replace("HALF COVER","半包");
            if (productName.indexOf("GENERAL") != -1)      productName = productName.replace("GENERAL","通用");
            if (productName.indexOf("HARRY") != -1)      productName = productName.replace("HARRY","哈利");
            if (productName.indexOf("KING KONG") != -1)      productName = productName.replace("KING KONG","金刚");
            if (productName.indexOf("VICE SCREEN") != -1)      productName = productName.replace("VICE SCREEN","副屏");
            // This compound ends in FLAGSHIP and is restored before the FLAGSHIP block below.
            // Otherwise that block would convert only its last word.
            if (productName.indexOf("LING SHI FLAGSHIP") != -1)       productName = productName.replace("LING SHI FLAGSHIP","领世旗舰");
            if (productName.indexOf("DA QI") != -1)      productName = productName.replace("DA QI","大器");
            if (productName.indexOf("ACTUAL SELF") != -1)      productName = productName.replace("ACTUAL SELF","真我");
            if (productName.indexOf("EMERY") != -1)      productName = productName.replace("EMERY","金钢");
            if (productName.indexOf("FENG SHANG") != -1)      productName = productName.replace("FENG SHANG","锋尚");
            if (productName.indexOf("PIMIENTO") != -1)      productName = productName.replace("PIMIENTO","红辣椒");
            if (productName.indexOf("MCKAREN EDITION") != -1)        productName = productName.replace("MCKAREN EDITION","迈凯伦版本");
            if (productName.indexOf("HAND SHANK") != -1)      productName = productName.replace("HAND SHANK","手柄");
            if (productName.indexOf("Microsoft WIN8") != -1)      productName = productName.replace("Microsoft WIN8","微软 WIN8");
            // This rule needs a hyphen in front. Tablet outputs that follow a space instead are
            // not touched here and reach their own compound rules below.
            if (productName.indexOf("-IPAD") != -1)   productName = productName.replace("-IPAD","-平板");
            // Like the rule above, this needs a leading hyphen. The spaced camera phrases are left
            // for their own compound rules.
            if (productName.indexOf("-CAMERA") != -1)   productName = productName.replace("-CAMERA","-相机");
            if (productName.indexOf("-WATCH") != -1)              productName = productName.replace("-WATCH","-手表");
            if (productName.indexOf("TIAN JI") != -1)      productName = productName.replace("TIAN JI","天机");
            if (productName.indexOf("XIAO XIAN") != -1)     productName = productName.replace("XIAO XIAN","小鲜");
            if (productName.indexOf("XING XING") != -1)             productName = productName.replace("XING XING","星星");
            if (productName.indexOf("YUAN HANG") != -1)      productName = productName.replace("YUAN HANG","远航");
            if (productName.indexOf("KU WAN") != -1)   productName = productName.replace("KU WAN","酷玩");
            if (productName.indexOf("UNSLOT") != -1)    productName = productName.replace("UNSLOT","无卡槽");
            // The three carrier keys are restored only between hyphens, matching the
            // hyphen-wrapped outputs of the forward rules.
            if (productName.indexOf("-MOBILE-") != -1)    productName = productName.replace("-MOBILE-","-移-");
            if (productName.indexOf("-UNICOM-") != -1)         productName = productName.replace("-UNICOM-","-联-");
            if (productName.indexOf("-TELECOM-") != -1)     productName = productName.replace("-TELECOM-","-电-");
            if (productName.indexOf("WATERDROP SCREEN") != -1)  productName = productName.replace("WATERDROP SCREEN","水滴屏");
            if (productName.indexOf("ABJOINT") != -1)    productName = productName.replace("ABJOINT","分节");
            if (productName.indexOf("SUBSECTION") != -1)   productName = productName.replace("SUBSECTION","分段");
            // CHINESE does not contain CHINA, so the CHINA block further down cannot split this
            // word after it is restored here.
            if (productName.indexOf("CHINESE") != -1)             productName = productName.replace("CHINESE","国行");
            if (productName.indexOf("WITH COVER") != -1)   productName = productName.replace("WITH COVER","带壳");
            if (productName.indexOf("WITH STANDARD") != -1)   productName = productName.replace("WITH STANDARD","带标");
            // The longest frosted phrase is restored before the bare FROSTED rule on the next
            // line. If the order were swapped, FROSTED would be rewritten first and the long key
            // would no longer match.
            if (productName.indexOf("IN SCREEN FILM FROSTED") != -1)     productName = productName.replace("IN SCREEN FILM FROSTED","内屏膜磨砂");
            if (productName.indexOf("FROSTED") != -1)      productName = productName.replace("FROSTED","磨砂");
            if (productName.indexOf("ENTRY LUX EDITION") != -1)      productName = productName.replace("ENTRY LUX EDITION","轻奢版");
            if (productName.indexOf("NO LOGO") != -1)      productName = productName.replace("NO LOGO","无LOGO");
            if (productName.indexOf("PURE BACK") != -1)    productName = productName.replace("PURE BACK","纯背贴");
            // Short uppercase keys like this one are searched as substrings anywhere in the name,
            // with no word-boundary check.
            if (productName.indexOf("SHOT") != -1)      productName = productName.replace("SHOT","镜头");
            if (productName.indexOf("BRACELET") != -1)  productName = productName.replace("BRACELET","手环");
            if (productName.indexOf("IMAGINE") != -1)     productName = productName.replace("IMAGINE","畅想");
            if (productName.indexOf("MAN MAO") != -1)    productName = productName.replace("MAN MAO","麦芒");
            if (productName.indexOf("DREAM EDITION") != -1)  productName = productName.replace("DREAM EDITION","梦境版");
            if (productName.indexOf("PROBE EDITION") != -1)  productName = productName.replace("PROBE EDITION","探索版");
            if (productName.indexOf("NUT") != -1)   productName = productName.replace("NUT","坚果");
            if (productName.indexOf("REDMI") != -1)  productName = productName.replace("REDMI","红米");
            // The child-watch phrase has a space before WATCH, so the hyphen-prefixed WATCH rule
            // above left it alone and it is restored here whole.
            if (productName.indexOf("CHILD WATCH") != -1)  productName = productName.replace("CHILD WATCH","儿童手表");
            if (productName.indexOf("XIAOXING IPAD") != -1)  productName = productName.replace("XIAOXING IPAD","小新平板");
            if (productName.indexOf("MIDONG WATCH") != -1)  productName = productName.replace("MIDONG WATCH","米动手表");
            // This watch phrase contains "YOUTH EDITION". Restoring it here, before the YOUTH
            // block at the end, keeps that block from converting only its middle words.
            if (productName.indexOf("MIDONG YOUTH EDITION WATCH") != -1)  productName = productName.replace("MIDONG YOUTH EDITION WATCH","米动青春版手表");
            if (productName.indexOf("SUPREMACY COMMEMORATIVE EDITION") != -1)  productName = productName.replace("SUPREMACY COMMEMORATIVE EDITION","至尊纪念版");
            // Only the English camera word is restored; the Latin first word stays, giving back
            // the mixed-script forward key.
            if (productName.indexOf("ACTION CAMERA") != -1)  productName = productName.replace("ACTION CAMERA","ACTION 相机");
            if (productName.indexOf("TRANSPARENT EDITION") != -1) productName = productName.replace("TRANSPARENT EDITION","透明尊享版");
            if (productName.indexOf("LARGE PLASTIC BATTERY COVER") != -1)  productName = productName.replace("LARGE PLASTIC BATTERY COVER","塑料大电池盖");
            if (productName.indexOf("MITU CHILD PHONE WATCH") != -1)  productName = productName.replace("MITU CHILD PHONE WATCH","米兔儿童电话手表");
            if (productName.indexOf("ECTYPE") != -1)       productName = productName.replace("ECTYPE","副本");
            // This four-letter key matches anywhere in the uppercase name, including inside longer
            // uppercase words.
            if (productName.indexOf("TEST") != -1)         productName = productName.replace("TEST","测试");
            if (productName.indexOf("THREE SECTION") != -1)  productName = productName.replace("THREE SECTION","三段");
            if (productName.indexOf("BACK LIGHT") != -1)    productName = productName.replace("BACK LIGHT","背光");
            if (productName.indexOf("CERAMIC EDITION") != -1)   productName = productName.replace("CERAMIC EDITION","陶瓷版");
            if (productName.indexOf("EXTENDED EDITION") != -1)   productName = productName.replace("EXTENDED EDITION","加长版");
            // The full forward output "NO FINGERPRINTS EDITION" is restored first. The shorter
            // prefix rule after it handles a name without the " EDITION" suffix.
            if (productName.indexOf("NO FINGERPRINTS EDITION") != -1)  productName = productName.replace("NO FINGERPRINTS EDITION","无指纹");
            if (productName.indexOf("NO FINGERPRINTS") != -1)  productName = productName.replace("NO FINGERPRINTS","无指纹");
            if (productName.indexOf("HIGH END EDITION") != -1)  productName = productName.replace("HIGH END EDITION","高配版");
            if (productName.indexOf("HEIGHT END") != -1)  productName = productName.replace("HEIGHT END","高配");
            // Single uppercase words restored here are plain substring matches, so they apply
            // wherever the exact letters appear.
            if (productName.indexOf("ORANGE") != -1)                   productName = productName.replace("ORANGE","橙");
            if (productName.indexOf("ENHANCED EDITION") != -1)   productName = productName.replace("ENHANCED EDITION","增强版");
            if (productName.indexOf("RED MAGIC") != -1)           productName = productName.replace("RED MAGIC","红魔");
            if (productName.indexOf("WHITE PHONE") != -1)   productName = productName.replace("WHITE PHONE","白色机");
            // This longer LIMITED EDITION phrase is restored before the bare LIMITED EDITION rule
            // on the next line. "COBRA LIMITED EDITION" becomes its own Chinese term; with the
            // order swapped it would keep "COBRA " and get the generic limited-edition term
            // instead.
            if (productName.indexOf("COBRA LIMITED EDITION") != -1)  productName = productName.replace("COBRA LIMITED EDITION","眼镜蛇限量款");
            if (productName.indexOf("LIMITED EDITION") != -1)    productName = productName.replace("LIMITED EDITION","限量版");
            if (productName.indexOf("RIGHT SCREEN") != -1)    productName = productName.replace("RIGHT SCREEN","右屏");
            if (productName.indexOf("LEFT SCREEN") != -1)   productName = productName.replace("LEFT SCREEN","左屏");
            // This unhyphenated compound ending in NOTE was skipped by the hyphen-wrapped NOTE
            // rule above and is restored whole here.
            if (productName.indexOf("GOTH SERIES NOTE") != -1)  productName = productName.replace("GOTH SERIES NOTE","哥特系列全网通");
            if (productName.indexOf("KNIGHT EDITION") != -1)   productName = productName.replace("KNIGHT EDITION","骑士版");

            // Each reverse block mirrors a forward block: its guard is the English stem, and its
            // chain tries the longer EDITION or compound form before the bare fallback. So
            // "XDOUBLE CARD EDITION" becomes "X双卡版".
            if (productName.indexOf("DOUBLE CARD") != -1){
                if (productName.indexOf("DOUBLE CARD EDITION") != -1)   productName = productName.replace("DOUBLE CARD EDITION","双卡版");
                else productName = productName.replace("DOUBLE CARD","双卡");
            }
            // The custom phrase is restored before the CUSTOM block, so its CUSTOM word is not
            // converted separately. "MALAYSIA CUSTOM" becomes 马来西亚定制.
            if (productName.indexOf("MALAYSIA") != -1){
                if (productName.indexOf("MALAYSIA CUSTOM") != -1)    productName = productName.replace("MALAYSIA CUSTOM","马来西亚定制");
                else if (productName.indexOf("MALAYSIA EDITION") != -1)   productName = productName.replace("MALAYSIA EDITION","马来西亚版本");
                else productName = productName.replace("MALAYSIA","马来西亚");
            }
            // The longer custom-edition phrase is tried first. Any other CUSTOM becomes 定制.
            if (productName.indexOf("CUSTOM") != -1){
                if (productName.indexOf("MEI TU CUSTOM EDITION") != -1)   productName = productName.replace("MEI TU CUSTOM EDITION","美图定制版");
                else productName = productName.replace("CUSTOM","定制");
            }
            if (productName.indexOf("LAN YUE") != -1){
                if (productName.indexOf("LAN YUE IPAD") != -1)   productName = productName.replace("LAN YUE IPAD","揽阅平板");
                else productName = productName.replace("LAN YUE","揽阅");
            }
            // The longest phrase containing BLACK is tried first, and this block runs before the
            // GAME PHONE block, so the full game-phone phrase is restored here as one Chinese
            // term. The digit branches turn, for example, "6 BLACK" into "6 黑色". The fallback
            // turns any other BLACK into 黑.
            if (productName.indexOf("BLACK") != -1){
                if (productName.indexOf("BLACK SHARK GAME PHONE") != -1)     productName = productName.replace("BLACK SHARK GAME PHONE","黑鲨游戏手机");
                else if (productName.indexOf("BLACK PHONE") != -1)     productName = productName.replace("BLACK PHONE","黑色机");
                else if (productName.indexOf("BLACK SHARK") != -1)     productName = productName.replace("BLACK SHARK","黑鲨");
                else if (productName.indexOf("HUANG YE BLACK") != -1)     productName = productName.replace("HUANG YE BLACK","幻夜黑");
                else if (productName.indexOf("5 BLACK") != -1)     productName = productName.replace("5 BLACK","5 黑色");
                else if (productName.indexOf("6 BLACK") != -1)     productName = productName.replace("6 BLACK","6 黑色");
                else if (productName.indexOf("7 BLACK") != -1)     productName = productName.replace("7 BLACK","7 黑色");
                else if (productName.indexOf("8 BLACK") != -1)     productName = productName.replace("8 BLACK","8 黑色");
                else if (productName.indexOf("9 BLACK") != -1)     productName = productName.replace("9 BLACK","9 黑色");
                else productName = productName.replace("BLACK","黑");
            }
            if (productName.indexOf("LOW PROFILE") != -1){
                if (productName.indexOf("LOW PROFILE EDITION") != -1)     productName = productName.replace("LOW PROFILE EDITION","低配版");
                else productName = productName.replace("LOW PROFILE","低配");
            }
            // This block restores the output of the forward edition rule that runs before the
            // forward 高配 block. "HEIGHT PROFILE EDITION" becomes 高配版, and a bare "HEIGHT PROFILE"
            // becomes 高配.
            if (productName.indexOf("HEIGHT PROFILE") != -1){
                if (productName.indexOf("HEIGHT PROFILE EDITION") != -1)     productName = productName.replace("HEIGHT PROFILE EDITION","高配版");
                else productName = productName.replace("HEIGHT PROFILE","高配");
            }
            // The three glued sizes are checked first, and the fallback turns any other INCH into
            // 英寸. For example, "7INCH" becomes "7英寸", while "10INCH" becomes "10寸".
            if (productName.indexOf("INCH") != -1){
                if (productName.indexOf("10INCH") != -1)     productName = productName.replace("10INCH","10寸");
                else if (productName.indexOf("8INCH") != -1)     productName = productName.replace("8INCH","8寸");
                else if (productName.indexOf("9.6INCH") != -1)     productName = productName.replace("9.6INCH","9.6寸");
                else productName = productName.replace("INCH","英寸");
            }
            // The full game-phone phrase is checked again here. When it is absent, only "GAME
            // PHONE" is restored to the four-character Chinese term.
            if (productName.indexOf("GAME PHONE") != -1){
                if (productName.indexOf("BLACK SHARK GAME PHONE") != -1)     productName = productName.replace("BLACK SHARK GAME PHONE","黑鲨游戏手机");
                else productName = productName.replace("GAME PHONE","游戏手机");
            }
            // The tablet and edition phrases come before the bare stem, mirroring the forward 畅享
            // block.
            if (productName.indexOf("ENJOYS") != -1){
                if (productName.indexOf("ENJOYS IPAD") != -1)     productName = productName.replace("ENJOYS IPAD","畅享平板");
                else if (productName.indexOf("ENJOYS EDITION") != -1)     productName = productName.replace("ENJOYS EDITION","畅享版");
                else productName = productName.replace("ENJOYS","畅享");
            }
            // The IN guard matches many uppercase words, but every branch in the chain needs a
            // specific phrase and there is no bare fallback. A word like "PINK" passes the guard
            // and is left unchanged.
            if (productName.indexOf("IN") != -1){
                if (productName.indexOf("IN SCREEN FILM FROSTED") != -1)     productName = productName.replace("IN SCREEN FILM FROSTED","内屏膜磨砂");
                else if (productName.indexOf("IN SCREEN FILM") != -1)     productName = productName.replace("IN SCREEN FILM","内屏膜");
                else if (productName.indexOf("IN THE SCREEN") != -1)     productName = productName.replace("IN THE SCREEN","内屏幕");
                else if (productName.indexOf("IN SCREEN") != -1)     productName = productName.replace("IN SCREEN","内屏");
                else if (productName.indexOf("-IN-") != -1)     productName = productName.replace("-IN-","-内-");
            }
            if (productName.indexOf("IN SCREEN") != -1){
                if (productName.indexOf("IN SCREEN FILM FROSTED") != -1)     productName = productName.replace("IN SCREEN FILM FROSTED","内屏膜磨砂");
                else if (productName.indexOf("IN SCREEN FILM") != -1)     productName = productName.replace("IN SCREEN FILM","内屏膜");
                else productName = productName.replace("IN SCREEN","内屏");
            }
            // The OUT guard is broad, but the chain has no fallback, so only the two screen
            // phrases and the hyphen-wrapped form are converted. Other uppercase text containing
            // OUT is untouched.
            if (productName.indexOf("OUT") != -1){
                if (productName.indexOf("OUT SCREEN FILM") != -1)     productName = productName.replace("OUT SCREEN FILM","外屏膜");
                else if (productName.indexOf("OUT SCREEN") != -1)     productName = productName.replace("OUT SCREEN","外屏");
                else if (productName.indexOf("-OUT-") != -1)     productName = productName.replace("-OUT-","-外-");
            }
            // The edition phrase is tested before the bare word, so "YOUTH EDITION" becomes 青春版
            // and a lone YOUTH becomes 青春.
            if (productName.indexOf("YOUTH") != -1){
                if (productName.indexOf("YOUTH EDITION") != -1)     productName = productName.replace("YOUTH EDITION","青春版");
                else productName = productName.replace("YOUTH","青春");
            }
            if (productName.indexOf("FLAGSHIP") != -1){
                if (productName.indexOf("FLAGSHIP EDITION") != -1)     productName = productName.replace("FLAGSHIP EDITION","旗舰版");
                else productName = productName.replace("FLAGSHIP","旗舰");
            }
            // "WITH STANDARD" was restored earlier, so this block sees only the remaining STANDARD
            // phrases. The edition form is tried before the bare word.
            if (productName.indexOf("STANDARD") != -1){
                if (productName.indexOf("STANDARD EDITION") != -1)     productName = productName.replace("STANDARD EDITION","标准版");
                else productName = productName.replace("STANDARD","标准");
            }
            if (productName.indexOf("OVERSEAS") != -1){
                if (productName.indexOf("OVERSEAS EDITION") != -1)     productName = productName.replace("OVERSEAS EDITION","海外版");
                else productName = productName.replace("OVERSEAS","海外");
            }
            // CHINA EDITION is tried before the bare word. CHINESE, already restored earlier, does
            // not contain CHINA and is not affected.
            if (productName.indexOf("CHINA") != -1){
                if (productName.indexOf("CHINA EDITION") != -1)     productName = productName.replace("CHINA EDITION","国内版");
                else productName = productName.replace("CHINA","国内");
            }
            // The two longer INTEGRATED phrases are checked before the bare-word fallback,
            // mirroring the forward 一体 block.
            if (productName.indexOf("INTEGRATED") != -1){
                if (productName.indexOf("INTEGRATED NO FRAMELESS") != -1)     productName = productName.replace("INTEGRATED NO FRAMELESS","一体无框");
                else if (productName.indexOf("INTEGRATED OSTIOLE") != -1)     productName = productName.replace("INTEGRATED OSTIOLE","一体小孔");
                else productName = productName.replace("INTEGRATED","一体");
            }
            // The prefixed digit-4 compound comes first. Letter-suffix variants follow in
            // compact-then-spaced pairs, and the tablet phrase and the digit-before-term form come
            // last. Only the first matching branch runs. For example, "PLAY 6X" passes every
            // earlier test and becomes "畅玩 6X". A PLAY that fits none of the forms stays in
            // English.
            if (productName.indexOf("PLAY") != -1){
                if (productName.indexOf("HONOR PLAY4") != -1)   productName = productName.replace("HONOR PLAY4","荣耀畅玩4");
                else if (productName.indexOf("PLAY3A") != -1)   productName = productName.replace("PLAY3A","畅玩3A");
                else if (productName.indexOf("PLAY 3A") != -1)   productName = productName.replace("PLAY 3A","畅玩 3A");
                else if (productName.indexOf("PLAY3C") != -1)   productName = productName.replace("PLAY3C","畅玩3C");
                else if (productName.indexOf("PLAY 3C") != -1)   productName = productName.replace("PLAY 3C","畅玩 3C");
                else if (productName.indexOf("PLAY3E") != -1)   productName = productName.replace("PLAY3E","畅玩3E");
                else if (productName.indexOf("PLAY 3E") != -1)   productName = productName.replace("PLAY 3E","畅玩 3E");
                else if (productName.indexOf("PLAY3X") != -1)      productName = productName.replace("PLAY3X","畅玩3X");
                else if (productName.indexOf("PLAY 3X") != -1)      productName = productName.replace("PLAY 3X","畅玩 3X");
                else if (productName.indexOf("PLAY4A") != -1)     productName = productName.replace("PLAY4A","畅玩4A");
                else if (productName.indexOf("PLAY 4A") != -1)     productName = productName.replace("PLAY 4A","畅玩 4A");
                else if (productName.indexOf("PLAY4C") != -1)   productName = productName.replace("PLAY4C","畅玩4C");
                else if (productName.indexOf("PLAY 4C") != -1)   productName = productName.replace("PLAY 4C","畅玩 4C");
                else if (productName.indexOf("PLAY4E") != -1)        productName = productName.replace("PLAY4E","畅玩4E");
                else if (productName.indexOf("PLAY 4E") != -1)        productName = productName.replace("PLAY 4E","畅玩 4E");
                else if (productName.indexOf("PLAY4X") != -1)            productName = productName.replace("PLAY4X","畅玩4X");
                else if (productName.indexOf("PLAY 4X") != -1)            productName = productName.replace("PLAY 4X","畅玩 4X");
                else if (productName.indexOf("PLAY5") != -1)            productName = productName.replace("PLAY5","畅玩5");
                else if (productName.indexOf("PLAY5A") != -1)  productName = productName.replace("PLAY5A","畅玩5A");
                else if (productName.indexOf("PLAY 5A") != -1)  productName = productName.replace("PLAY 5A","畅玩 5A");
                else if (productName.indexOf("PLAY5C") != -1)  productName = productName.replace("PLAY5C","畅玩5C");
                else if (productName.indexOf("PLAY 5C") != -1)  productName = productName.replace("PLAY 5C","畅玩 5C");
                else if (productName.indexOf("PLAY5E") != -1)               productName = productName.replace("PLAY5E","畅玩5E");
                else if (productName.indexOf("PLAY 5E") != -1)               productName = productName.replace("PLAY 5E","畅玩 5E");
                else if (productName.indexOf("PLAY5X") != -1)                productName = productName.replace("PLAY5X","畅玩5X");
                else if (productName.indexOf("PLAY 5X") != -1)                productName = productName.replace("PLAY 5X","畅玩 5X");
                else if (productName.indexOf("PLAY6") != -1)                productName = productName.replace("PLAY6","畅玩6");
                else if (productName.indexOf("PLAY6A") != -1) productName = productName.replace("PLAY6A","畅玩6A");
                else if (productName.indexOf("PLAY 6A") != -1) productName = productName.replace("PLAY 6A","畅玩 6A");
                else if (productName.indexOf("PLAY6C") != -1)  productName = productName.replace("PLAY6C","畅玩6C");
                else if (productName.indexOf("PLAY 6C") != -1)  productName = productName.replace("PLAY 6C","畅玩 6C");
                else if (productName.indexOf("PLAY6E") != -1)             productName = productName.replace("PLAY6E","畅玩6E");
                else if (productName.indexOf("PLAY 6E") != -1)             productName = productName.replace("PLAY 6E","畅玩 6E");
                else if (productName.indexOf("PLAY6X") != -1)           productName = productName.replace("PLAY6X","畅玩6X");
                else if (productName.indexOf("PLAY 6X") != -1)           productName = productName.replace("PLAY 6X","畅玩 6X");
                else if (productName.indexOf("PLAY7") != -1)           productName = productName.replace("PLAY7","畅玩7");
                else if (productName.indexOf("PLAY7A") != -1) productName = productName.replace("PLAY7A","畅玩7A");
                else if (productName.indexOf("PLAY 7A") != -1) productName = productName.replace("PLAY 7A","畅玩 7A");
                else if (productName.indexOf("PLAY7C") != -1)  productName = productName.replace("PLAY7C","畅玩7C");
                else if (productName.indexOf("PLAY 7C") != -1)  productName = productName.replace("PLAY 7C","畅玩 7C");
                else if (productName.indexOf("PLAY7E") != -1)               productName = productName.replace("PLAY7E","畅玩7E");
                else if (productName.indexOf("PLAY 7E") != -1)               productName = productName.replace("PLAY 7E","畅玩 7E");
                else if (productName.indexOf("PLAY7X") != -1)                productName = productName.replace("PLAY7X","畅玩7X");
                else if (productName.indexOf("PLAY 7X") != -1)                productName = productName.replace("PLAY 7X","畅玩 7X");
                else if (productName.indexOf("PLAY8A") != -1) productName = productName.replace("PLAY8A","畅玩8A");
                else if (productName.indexOf("PLAY 8A") != -1) productName = productName.replace("PLAY 8A","畅玩 8A");
                else if (productName.indexOf("PLAY8C") != -1)  productName = productName.replace("PLAY8C","畅玩8C");
                else if (productName.indexOf("PLAY 8C") != -1)  productName = productName.replace("PLAY 8C","畅玩 8C");
                else if (productName.indexOf("PLAY8E") != -1)        productName = productName.replace("PLAY8E","畅玩8E");
                else if (productName.indexOf("PLAY 8E") != -1)        productName = productName.replace("PLAY 8E","畅玩 8E");
                else if (productName.indexOf("PLAY8X") != -1)                productName = productName.replace("PLAY8X","畅玩8X");
                else if (productName.indexOf("PLAY 8X") != -1)                productName = productName.replace("PLAY 8X","畅玩 8X");
                else if (productName.indexOf("V9 PLAY") != -1)      productName = productName.replace("V9 PLAY","V9 PLAY");
                else if (productName.indexOf("PLAY9A") != -1) productName = productName.replace("PLAY9A","畅玩9A");
                else if (productName.indexOf("PLAY 9A") != -1) productName = productName.replace("PLAY 9A","畅玩 9A");
                else if (productName.indexOf("PLAY9C") != -1)  productName = productName.replace("PLAY9C","畅玩9C");
                else if (productName.indexOf("PLAY 9C") != -1)  productName = productName.replace("PLAY 9C","畅玩 9C");
                else if (productName.indexOf("PLAY9E") != -1)               productName = productName.replace("PLAY9E","畅玩9E");
                else if (productName.indexOf("PLAY 9E") != -1)               productName = productName.replace("PLAY 9E","畅玩 9E");
                else if (productName.indexOf("PLAY9X") != -1)                productName = productName.replace("PLAY9X","畅玩9X");
                else if (productName.indexOf("PLAY 9X") != -1)                productName = productName.replace("PLAY 9X","畅玩 9X");
                else if (productName.indexOf("PLAY TABLET") != -1)  productName = productName.replace("PLAY TABLET","畅玩平板");
                else if (productName.indexOf("9 PLAY") != -1)       productName = productName.replace("9 PLAY","9 畅玩");
            }
        }

        // Java strings are immutable, so the caller's name is never modified; a changed result is
        // a new String built by the replacements.
        return productName;
    }

    // Replaces brand names with their Chinese names
    public static String TextConversion(String name) {
        // The brand rules use the same guarded literal replacement as the two-argument overload:
        // case-sensitive, with no word boundaries. A null name throws NullPointerException on the
        // first indexOf. Each casing has its own rule, so a spelling in a casing not written here
        // passes through unchanged.
        String productName = name;

        // The first two rules output Chinese terms that are also keys of the forward list in the
        // two-argument overload. Calling that overload with true after this one turns them into
        // its romanized forms.
        if (productName.indexOf("Axon") != -1)      productName = productName.replace("Axon","天机");
        if (productName.indexOf("A880") != -1)     productName = productName.replace("A880","小鲜");
        // Three casings of the same brand each get their own rule. A mixed casing outside these
        // three, such as one capital in the middle, is not matched.
        if (productName.indexOf("huawei") != -1)   productName = productName.replace("huawei","华为");
        if (productName.indexOf("Huawei") != -1)   productName = productName.replace("Huawei","华为");
        if (productName.indexOf("HUAWEI") != -1)   productName = productName.replace("HUAWEI","华为");
        if (productName.indexOf("samsung") != -1)  productName = productName.replace("samsung","三星");
        if (productName.indexOf("Samsung") != -1)  productName = productName.replace("Samsung","三星");
        if (productName.indexOf("Letv") != -1)     productName = productName.replace("Letv","乐视");
        if (productName.indexOf("letv") != -1)     productName = productName.replace("letv","乐视");
        // The two-word spelling needs exactly one space between the words. A joined spelling or
        // one with a different number of spaces is left unchanged.
        if (productName.indexOf("One Plus") != -1) productName = productName.replace("One Plus","一加");
        if (productName.indexOf("one plus") != -1) productName = productName.replace("one plus","一加");
        // Three casings are listed for this word; their outputs are identical, so whichever casing
        // matches, the result is the same Chinese text.
        if (productName.indexOf("MiUi") != -1)     productName = productName.replace("MiUi","小米");
        if (productName.indexOf("MIUI") != -1)     productName = productName.replace("MIUI","小米");
        if (productName.indexOf("miui") != -1)     productName = productName.replace("miui","小米");
        if (productName.indexOf("Gionee") != -1)   productName = productName.replace("Gionee","金立");
        if (productName.indexOf("gionee") != -1)   productName = productName.replace("gionee","金立");
        if (productName.indexOf("GIONEE") != -1)   productName = productName.replace("GIONEE","金立");
        if (productName.indexOf("MEIZU") != -1)    productName = productName.replace("MEIZU","魅族");
        if (productName.indexOf("Meizu") != -1)    productName = productName.replace("Meizu","魅族");
        if (productName.indexOf("meizu") != -1)    productName = productName.replace("meizu","魅族");
        // The output here is also a key in the forward list of the two-argument overload. Running
        // that overload with true afterwards converts it again into its English form.
        if (productName.indexOf("Smartisan") != -1)productName = productName.replace("Smartisan","坚果");
        if (productName.indexOf("smartisan") != -1)productName = productName.replace("smartisan","坚果");
        if (productName.indexOf("Lenovo") != -1)   productName = productName.replace("Lenovo","联想");
        if (productName.indexOf("lenovo") != -1)   productName = productName.replace("lenovo","联想");
        if (productName.indexOf("Nokia") != -1)    productName = productName.replace("Nokia","诺基亚");
        if (productName.indexOf("nokia") != -1)    productName = productName.replace("nokia","诺基亚");
        if (productName.indexOf("Eton") != -1)     productName = productName.replace("Eton","亿通");
        if (productName.indexOf("eton") != -1)     productName = productName.replace("eton","亿通");
        if (productName.indexOf("Nubia") != -1)    productName = productName.replace("Nubia","努比亚");
        if (productName.indexOf("nubia") != -1)    productName = productName.replace("nubia","努比亚");
        if (productName.indexOf("Telsda") != -1)   productName = productName.replace("Telsda","天时达");
        if (productName.indexOf("telsda") != -1)   productName = productName.replace("telsda","天时达");
        // The hyphen is part of the literal, so a spelling without it, or with a space instead, is
        // not converted.
        if (productName.indexOf("K-touch") != -1)  productName = productName.replace("K-touch","天语");
        if (productName.indexOf("k-touch") != -1)  productName = productName.replace("k-touch","天语");
        if (productName.indexOf("Konka") != -1)    productName = productName.replace("Konka","康佳");
        if (productName.indexOf("konka") != -1)    productName = productName.replace("konka","康佳");
        // Only these two casings of the two-word name are matched, each with a single space.
        if (productName.indexOf("China Mobile") != -1) productName = productName.replace("China Mobile","中国移动");
        if (productName.indexOf("china mobile") != -1) productName = productName.replace("china mobile","中国移动");
        if (productName.indexOf("Doov") != -1)     productName = productName.replace("Doov","朵唯");
        if (productName.indexOf("doov") != -1)     productName = productName.replace("doov","朵唯");
        if (productName.indexOf("Hosin") != -1)    productName = productName.replace("Hosin","欧新");
        if (productName.indexOf("hosin") != -1)    productName = productName.replace("hosin","欧新");
        // Short brand words are plain substring matches, so they also fire when the letters appear
        // inside a longer word.
        if (productName.indexOf("Bird") != -1)     productName = productName.replace("Bird","波导");
        if (productName.indexOf("bird") != -1)     productName = productName.replace("bird","波导");
        if (productName.indexOf("Motorola") != -1) productName = productName.replace("Motorola","摩托罗拉");
        if (productName.indexOf("motorola") != -1) productName = productName.replace("motorola","摩托罗拉");
        if (productName.indexOf("Hisense") != -1)  productName = productName.replace("Hisense","海信");
        if (productName.indexOf("hisense") != -1)  productName = productName.replace("hisense","海信");
        if (productName.indexOf("Haier") != -1)    productName = productName.replace("Haier","海尔");
        if (productName.indexOf("haier") != -1)    productName = productName.replace("haier","海尔");
        if (productName.indexOf("Sugar") != -1)    productName = productName.replace("Sugar","糖果");
        if (productName.indexOf("sugar") != -1)    productName = productName.replace("sugar","糖果");
        if (productName.indexOf("Meitu") != -1)    productName = productName.replace("Meitu","美图");
        if (productName.indexOf("MEITU") != -1)    productName = productName.replace("MEITU","美图");
        if (productName.indexOf("meitu") != -1)    productName = productName.replace("meitu","美图");
        // Like the short brand words above, this key is matched as a substring with no
        // word-boundary check.
        if (productName.indexOf("Cube") != -1)     productName = productName.replace("Cube","酷比");
        if (productName.indexOf("cube") != -1)     productName = productName.replace("cube","酷比");
        if (productName.indexOf("Coolpad") != -1)  productName = productName.replace("Coolpad","酷派");
        if (productName.indexOf("coolpad") != -1)  productName = productName.replace("coolpad","酷派");
        if (productName.indexOf("Sony") != -1)     productName = productName.replace("Sony","索尼");
        if (productName.indexOf("sony") != -1)     productName = productName.replace("sony","索尼");
        // The short acronym is listed in three casings; each one produces the same Chinese text.
        if (productName.indexOf("ZTE") != -1)      productName = productName.replace("ZTE","中兴");
        if (productName.indexOf("Zte") != -1)      productName = productName.replace("Zte","中兴");
        if (productName.indexOf("zte") != -1)      productName = productName.replace("zte","中兴");
        // Only two casings are listed here, so an all-uppercase spelling of this word is left as
        // it is.
        if (productName.indexOf("Honor") != -1)    productName = productName.replace("Honor","荣耀");
        if (productName.indexOf("honor") != -1)    productName = productName.replace("honor","荣耀");

        // As in the other overload, the input string is unchanged, and the return value has all
        // matched brand spellings replaced in the order the rules are written.
        return productName;
    }
}
