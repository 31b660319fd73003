/*
 * Holds brand catalogs for six device categories as static data the rest of the app reads
 * directly. Each category (phone, tablet, watch, camera, other, car) has four string arrays
 * written in matching order: a logo image URL, a display name that for many brands joins Chinese
 * and English, an English search label and a Chinese search label. Adding a brand therefore means
 * inserting it at the same position in all four arrays of its category. The arrays are final, but
 * that fixes only the references, so any code can still overwrite their entries. The mutable
 * statics imageUrls and imageNames point at whichever category is in use, and stay null until a
 * caller assigns them, so every reader depends on that assignment happening first.
 */
package com.ixderex.util;

import android.os.Handler;

/**
 * @Description: 常量
 */

public final class ConstantData {

    /**
     * 图片网址:手机
     */
    public static final String phoneImageUrl[] = {
            "http://logo-cdn.example/applogo/pingguo.png",
            "http://logo-cdn.example/applogo/huawei.png",
            "http://logo-cdn.example/applogo/honor.png",
            "http://logo-cdn.example/applogo/oppo.png",
            "http://logo-cdn.example/applogo/xiaomi.png",
            "http://logo-cdn.example/applogo/redmi.png",
            "http://logo-cdn.example/applogo/vivo.png",
            "http://logo-cdn.example/applogo/chuizi.png",
            "http://logo-cdn.example/applogo/suoni.png",
            "http://logo-cdn.example/applogo/sanxing.png",
            "http://logo-cdn.example/applogo/realme.png",
            "http://logo-cdn.example/applogo/8848.png",
            "http://logo-cdn.example/applogo/altice.png",
            "http://logo-cdn.example/applogo/360.png",
            "http://logo-cdn.example/applogo/lg.png",
            "http://logo-cdn.example/applogo/gemry.png",
            "http://logo-cdn.example/applogo/meizu.png",
            "http://logo-cdn.example/applogo/tcl.png",
            "http://logo-cdn.example/applogo/allview.png",
            "http://logo-cdn.example/applogo/htc.png",
            "http://logo-cdn.example/applogo/yijia.png",
            "http://logo-cdn.example/applogo/agm.png",
            "http://logo-cdn.example/applogo/accent.png",
            "http://logo-cdn.example/applogo/advan.png",
            "http://logo-cdn.example/applogo/ASSISTANT.png",
            "http://logo-cdn.example/applogo/blackview.png",
            "http://logo-cdn.example/applogo/blu.png",
            "http://logo-cdn.example/applogo/bphone.png",
            "http://logo-cdn.example/applogo/bq.png",
            "http://logo-cdn.example/applogo/brondi.png",
            "http://logo-cdn.example/applogo/cat.png",
            "http://logo-cdn.example/applogo/cherry.png",
            "http://logo-cdn.example/applogo/crosscall.png",
            "http://logo-cdn.example/applogo/cubot.png",
            "http://logo-cdn.example/applogo/dexp.png",
            "http://logo-cdn.example/applogo/doogee.png",
            "http://logo-cdn.example/applogo/doro.png",
            "http://logo-cdn.example/applogo/DIGMA.png",
            "http://logo-cdn.example/applogo/elephone.png",
            "http://logo-cdn.example/applogo/energizer.png",
            "http://logo-cdn.example/applogo/evercoss.png",
            "http://logo-cdn.example/applogo/EVOLUTION.png",
            "http://logo-cdn.example/applogo/fairphone.png",
            "http://logo-cdn.example/applogo/general mobile.png",
            "http://logo-cdn.example/applogo/GIGASET.png",
            "http://logo-cdn.example/applogo/goclever.png",
            "http://logo-cdn.example/applogo/GASPER.png",
            "http://logo-cdn.example/applogo/hammer.png",
            "http://logo-cdn.example/applogo/hyundai.png",
            "http://logo-cdn.example/applogo/highscreen.png",
            "http://logo-cdn.example/applogo/HOMTOM.png",
            "http://logo-cdn.example/applogo/ivvi.png",
            "http://logo-cdn.example/applogo/ila.png",
            "http://logo-cdn.example/applogo/imoo.png",
            "http://logo-cdn.example/applogo/inco.png",
            "http://logo-cdn.example/applogo/infinix.png",
            "http://logo-cdn.example/applogo/INOI.png",
            "http://logo-cdn.example/applogo/itel.png",
            "http://logo-cdn.example/applogo/IRBIS.png",
            "http://logo-cdn.example/applogo/IPRO.png",
            "http://logo-cdn.example/applogo/INEW.png",
            "http://logo-cdn.example/applogo/Jinga.png",
            "http://logo-cdn.example/applogo/Kruger matz.png",
            "http://logo-cdn.example/applogo/lava.png",
            "http://logo-cdn.example/applogo/LOGIC.png",
            "http://logo-cdn.example/applogo/Land Rover.png",
            "http://logo-cdn.example/applogo/Leagoo.png",
            "http://logo-cdn.example/applogo/Luna.png",
            "http://logo-cdn.example/applogo/manta.png",
            "http://logo-cdn.example/applogo/max com.png",
            "http://logo-cdn.example/applogo/mediacom.png",
            "http://logo-cdn.example/applogo/mito.png",
            "http://logo-cdn.example/applogo/multilaser.png",
            "http://logo-cdn.example/applogo/myphone.png",
            "http://logo-cdn.example/applogo/Masstel.png",
            "http://logo-cdn.example/applogo/neffos.png",
            "http://logo-cdn.example/applogo/noblex.png",
            "http://logo-cdn.example/applogo/nuu.png",
            "http://logo-cdn.example/applogo/itel.png",
            "http://logo-cdn.example/applogo/positivo.png",
            "http://logo-cdn.example/applogo/prestigio.png",
            "http://logo-cdn.example/applogo/Quantum.png",
            "http://logo-cdn.example/applogo/sonim.png",
            "http://logo-cdn.example/applogo/stg.png",
            "http://logo-cdn.example/applogo/SKY.png",
            "http://logo-cdn.example/applogo/tmobile.png",
            "http://logo-cdn.example/applogo/tecno.png",
            "http://logo-cdn.example/applogo/ulefone.png",
            "http://logo-cdn.example/applogo/umidigi.png",
            "http://logo-cdn.example/applogo/Uhans.png",
            "http://logo-cdn.example/applogo/vernee.png",
            "http://logo-cdn.example/applogo/vertex.png",
            "http://logo-cdn.example/applogo/vertu.png",
            "http://logo-cdn.example/applogo/vetas.png",
            "http://logo-cdn.example/applogo/vsmart.png",
            "http://logo-cdn.example/applogo/VESTEL.png",
            "http://logo-cdn.example/applogo/wigor.png",
            "http://logo-cdn.example/applogo/wiko.png",
            "http://logo-cdn.example/applogo/wileyfox.png",
            "http://logo-cdn.example/applogo/KRETA.png",
            "http://logo-cdn.example/applogo/ASUS.png",
            "http://logo-cdn.example/applogo/CAPPU.png",
            "http://logo-cdn.example/applogo/sharp.png",
            "http://logo-cdn.example/applogo/yfl.png",
            "http://logo-cdn.example/applogo/xiaolajiao.png",
            "http://logo-cdn.example/applogo/microsoft.png",
            "http://logo-cdn.example/applogo/Razer.png",
            "http://logo-cdn.example/applogo/Panasonic.png",
            "http://logo-cdn.example/applogo/Archos.png",
            "http://logo-cdn.example/applogo/Kodak.png",
            "http://logo-cdn.example/applogo/GREE.png",
            "http://logo-cdn.example/applogo/lephone.png",
            "http://logo-cdn.example/applogo/Bluebird.png",
            "http://logo-cdn.example/applogo/zhongxing.png",
            "http://logo-cdn.example/applogo/Bifer.png",
            "http://logo-cdn.example/applogo/Alcatel.png",
            "http://logo-cdn.example/applogo/Marshall.png",
            "http://logo-cdn.example/applogo/Philips.png",
            "http://logo-cdn.example/applogo/kubimofang.png",
            "http://logo-cdn.example/applogo/kupai.png",
            "http://logo-cdn.example/applogo/jinli.png",
            "http://logo-cdn.example/applogo/leshi.png",
            "http://logo-cdn.example/applogo/nubiya.png",
            "http://logo-cdn.example/applogo/zhongguoyidong.png",
            "http://logo-cdn.example/applogo/duowei.png",
            "http://logo-cdn.example/applogo/GOOGLE.png",
            "http://logo-cdn.example/applogo/motuoluola.png",
            "http://logo-cdn.example/applogo/haixin.png",
            "http://logo-cdn.example/applogo/BlackBerry.png",
            "http://logo-cdn.example/applogo/haier.png",
            "http://logo-cdn.example/applogo/tangguo.png",
            "http://logo-cdn.example/applogo/meituxiuxiu.png",
            "http://logo-cdn.example/applogo/nuojiya.png",
            "http://logo-cdn.example/applogo/lianxiang.png",
            "http://logo-cdn.example/applogo/vodafone.png",
            "http://logo-cdn.example/applogo/Neolix.png",
            "http://logo-cdn.example/applogo/OGA.png",
            "http://logo-cdn.example/applogo/Fujitsu.png",
            "http://logo-cdn.example/applogo/KONKA.png",
            "http://logo-cdn.example/applogo/FLY.png",
            "http://logo-cdn.example/applogo/SIGMA.png",
            "http://logo-cdn.example/applogo/LOGICOM.png"};

    /**
     * 名称:手机
     */
    public static final String phoneImageName[] = {"苹果 Apple",
            "华为 HUAWEI",
            "荣耀 Honor",
            "OPPO",
            "小米 MIUI",
            "红米 Redmi",
            "vivo",
            "锤子 Smartisan",
            "索尼 SONY",
            "三星 Samsung",
            "realme",
            "8848",
            "Altice",
            "360",
            "LG",
            "詹姆士 GEMRY",
            "魅族 MEIZU",
            "TCL",
            "AllView",
            "HTC",
            "一加 One Plus",
            "AGM",
            "ACCENT",
            "ADVAN",
            "ASSISTANT",
            "Blackview",
            "BLU",
            "bphone",
            "BQ",
            "Brondi",
            "Cat Phones",
            "Cherry",
            "Crosscall",
            "CUBOT",
            "DEXP",
            "Doogee",
            "Doro",
            "DIGMA",
            "Elephone",
            "Energizer",
            "EVERCOSS",
            "EVOLUTION",
            "Fairphone",
            "General Mobile",
            "GIGASET",
            "Goclever",
            "GASPER",
            "Hammer",
            "Hyundai",
            "Highscreen",
            "HOMTOM",
            "ivvi",
            "iLA",
            "imoo",
            "Inco",
            "Infinix",
            "INOI",
            "itel",
            "IRBIS",
            "IPRO",
            "INEW",
            "Jinga",
            "Kruger Matz",
            "LAVA",
            "LOGIC",
            "Land Rover",
            "Leagoo",
            "Luna",
            "Manta",
            "Max Com",
            "Mediacom",
            "MITO",
            "Multilaser",
            "MyPhone",
            "Masstel",
            "neffos",
            "Noblex",
            "Nuu",
            "Oukitel",
            "Positivo",
            "Prestigio",
            "Quantum",
            "Sonim",
            "STG",
            "SKY",
            "T-Mobile",
            "Tecno",
            "Ulefone",
            "UMIDIGI",
            "Uhans",
            "Vernee",
            "Vertex",
            "VERTU",
            "VETAS",
            "Vsmart",
            "VESTEL",
            "Wigor",
            "Wiko",
            "WILEYFOX",
            "克里特 KRETA",
            "华硕 ASUS",
            "卡布奇诺 CAPPU",
            "夏普 Sharp",
            "宇飞来 YFL",
            "小辣椒 XIAOLAJIAO",
            "微软 Microsoft",
            "雷蛇 Razer",
            "松下 Panasonic",
            "爱可视 Archos",
            "柯达 Kodak",
            "格力 GREE",
            "百立丰 lephone",
            "蓝鸟 Bluebird",
            "中兴 ZTE",
            "贝尔丰 Bifer",
            "阿尔卡特 Alcatel",
            "马歇尔 Marshall",
            "飞利浦 Philips",
            "酷比魔方 CUBE",
            "酷派 Coolpad",
            "金立 Gionee",
            "乐视 LETV",
            "努比亚 Nubia",
            "中国移动 China Mobile",
            "朵唯 DOOV",
            "谷歌 GOOGLE",
            "摩托罗拉 Motorola",
            "海信 Hisense",
            "黑莓 BlackBerry",
            "海尔 HAIER",
            "糖果 SUGAR",
            "美图秀秀 MEITU",
            "诺基亚 Nokia",
            "联想 Lenovo",
            "沃达丰 Vodafone LSE",
            "新石器 NEOLIX",
            "欧加 OUJIA",
            "富士通 Fujitsu",
            "康佳 KONKA",
            "FLY",
            "SIGMA",
            "LOGICOM"};

    /**
     * 名称:手机 搜索界面显示内容 英文
     */
    public static final String phoneShowName[] = {
            "Apple",
            "HUAWEI",
            "Honor",
            "OPPO",
            "Xiaomi",
            "Redmi",
            "VIVO",
            "Smartisan",
            "SONY",
            "Samsung",
            "Realme",
            "8848",
            "Altice",
            "360",
            "LG",
            "GEMRY",
            "MEIZU",
            "TCL",
            "AllView",
            "HTC",
            "One Plus",
            "AGM",
            "ACCENT",
            "ADVAN",
            "ASSISTANT",
            "Blackview",
            "BLU",
            "bphone",
            "BQ",
            "Brondi",
            "Cat Phones",
            "Cherry",
            "Crosscall",
            "CUBOT",
            "DEXP",
            "Doogee",
            "Doro",
            "DIGMA",
            "Elephone",
            "Energizer",
            "EVERCOSS",
            "EVOLUTION",
            "Fairphone",
            "General Mobile",
            "GIGASET",
            "Goclever",
            "GASPER",
            "Hammer",
            "Hyundai",
            "Highscreen",
            "HOMTOM",
            "ivvi",
            "iLA",
            "imoo",
            "Inco",
            "Infinix",
            "INOI",
            "itel",
            "IRBIS",
            "IPRO",
            "INEW",
            "Jinga",
            "Kruger Matz",
            "LAVA",
            "LOGIC",
            "Land Rover",
            "Leagoo",
            "Luna",
            "Manta",
            "Max Com",
            "Mediacom",
            "MITO",
            "Multilaser",
            "MyPhone",
            "Masstel",
            "neffos",
            "Noblex",
            "Nuu",
            "Oukitel",
            "Positivo",
            "Prestigio",
            "Quantum",
            "Sonim",
            "STG",
            "SKY",
            "T-Mobile",
            "Tecno",
            "Ulefone",
            "UMIDIGI",
            "Uhans",
            "Vernee",
            "Vertex",
            "VERTU",
            "VETAS",
            "Vsmart",
            "VESTEL",
            "Wigor",
            "Wiko",
            "WILEYFOX",
            "Kreta",
            "Asus",
            "Cappu",
            "Sharp",
            "Yfl",
            "XiaoLaJiao",
            "Microsoft",
            "Razer",
            "Panasonic",
            "Archos",
            "Kodak",
            "Gree",
            "Lephone",
            "Bluebird",
            "ZTE",
            "Bifer",
            "Alcatel",
            "Marshall",
            "Philips",
            "Cube",
            "Coolpad",
            "Gionee",
            "LETV",
            "Nubia",
            "China Mobile",
            "Doov",
            "GOOGLE",
            "Motorola",
            "Hisense",
            "BlackBerry",
            "HAIER",
            "Sugar",
            "MeiTu",
            "Nokia",
            "Lenovo",
            "Vodafone LSE",
            "Neolix",
            "OGA",
            "Fujitsu",
            "KONKA",
            "FLY",
            "SIGMA",
            "LOGICOM"};

    /**
     * 名称:手机 搜索界面显示内容 中文
     */
    public static final String phoneShowNameC[] = {
            "苹果",
            "华为",
            "荣耀",
            "OPPO",
            "小米",
            "红米",
            "VIVO",
            "锤子",
            "索尼",
            "三星",
            "真我",
            "8848",
            "Altice",
            "360",
            "LG",
            "詹姆士",
            "魅族",
            "TCL",
            "AllView",
            "HTC",
            "一加",
            "AGM",
            "ACCENT",
            "ADVAN",
            "ASSISTANT",
            "Blackview",
            "BLU",
            "bphone",
            "BQ",
            "Brondi",
            "Cat Phones",
            "Cherry",
            "Crosscall",
            "CUBOT",
            "DEXP",
            "Doogee",
            "Doro",
            "DIGMA",
            "Elephone",
            "Energizer",
            "EVERCOSS",
            "EVOLUTION",
            "Fairphone",
            "General Mobile",
            "GIGASET",
            "Goclever",
            "GASPER",
            "Hammer",
            "Hyundai",
            "Highscreen",
            "HOMTOM",
            "ivvi",
            "iLA",
            "imoo",
            "Inco",
            "Infinix",
            "INOI",
            "itel",
            "IRBIS",
            "IPRO",
            "INEW",
            "Jinga",
            "Kruger Matz",
            "LAVA",
            "LOGIC",
            "Land Rover",
            "Leagoo",
            "Luna",
            "Manta",
            "Max Com",
            "Mediacom",
            "MITO",
            "Multilaser",
            "MyPhone",
            "Masstel",
            "neffos",
            "Noblex",
            "Nuu",
            "Oukitel",
            "Positivo",
            "Prestigio",
            "Quantum",
            "Sonim",
            "STG",
            "SKY",
            "T-Mobile",
            "传音",
            "Ulefone",
            "UMIDIGI",
            "Uhans",
            "Vernee",
            "Vertex",
            "VERTU",
            "VETAS",
            "Vsmart",
            "VESTEL",
            "Wigor",
            "Wiko",
            "WILEYFOX",
            "克里特",
            "华硕",
            "卡布奇诺",
            "夏普",
            "宇飞来",
            "小辣椒",
            "微软",
            "雷蛇",
            "松下",
            "爱可视",
            "柯达",
            "格力",
            "百立丰",
            "蓝鸟",
            "中兴",
            "贝尔丰",
            "阿尔卡特",
            "马歇尔",
            "飞利浦",
            "酷比魔方",
            "酷派",
            "金立",
            "乐视",
            "努比亚",
            "中国移动",
            "朵唯",
            "谷歌",
            "摩托罗拉",
            "海信",
            "黑莓",
            "海尔",
            "糖果",
            "美图",
            "诺基亚",
            "联想",
            "沃达丰",
            "新石器",
            "欧加",
            "富士通",
            "康佳 ",
            "FLY",
            "SIGMA",
            "LOGICOM"};

    /**
     * 图片网址:平板
     */
    public static final String ipadImageUrl[] = {
            "http://logo-cdn.example/applogo/pingguo.png",
            "http://logo-cdn.example/applogo/huawei.png",
            "http://logo-cdn.example/applogo/honor.png",
            "http://logo-cdn.example/applogo/xiaomi.png",
            "http://logo-cdn.example/applogo/sanxing.png",
            "http://logo-cdn.example/applogo/lianxiang.png",
            "http://logo-cdn.example/applogo/microsoft.png",
            "http://logo-cdn.example/applogo/amazon.png",
            "http://logo-cdn.example/applogo/Alcatel.png",
            "http://logo-cdn.example/applogo/acer.png",
            "http://logo-cdn.example/applogo/bq.png",
            "http://logo-cdn.example/applogo/zhongxing.png",
            "http://logo-cdn.example/applogo/Brigmton.png",
            "http://logo-cdn.example/applogo/ONN.png",
            "http://logo-cdn.example/applogo/Rio.png",
            "http://logo-cdn.example/applogo/SPC.png",
            "http://logo-cdn.example/applogo/sunstech.png",
            "http://logo-cdn.example/applogo/VERIZON.png"};

    /**
     * 名称:平板
     */
    public static final String ipadImageName[] = {"苹果 Apple",
            "华为 HUAWEI",
            "荣耀 Honor",
            "小米 MIUI",
            "三星 Samsung",
            "联想 Lenovo",
            "微软 Microsoft",
            "亚马逊 Amazon",
            "阿尔卡特 Alcatel",
            "宏碁 Acer",
            "BQ",
            "中兴 ZTE",
            "Brigmton",
            "ONN",
            "Rio",
            "SPC",
            "sunstech",
            "VERIZON"
    };

    /**
     * 显示名称:平板 搜索界面显示内容 英文
     */
    public static final String ipadShowName[] = {
            "Apple",
            "HUAWEI",
            "Honor",
            "Xiaomi",
            "Samsung",
            "Lenovo",
            "Microsoft",
            "Amazon",
            "Alcatel",
            "Acer",
            "BQ",
            "ZTE",
            "Brigmton",
            "ONN",
            "Rio",
            "SPC",
            "sunstech",
            "VERIZON"
    };

    /**
     * 显示名称:平板 搜索界面显示内容 中文
     */
    public static final String ipadShowNameC[] = {
            "苹果",
            "华为",
            "荣耀",
            "小米",
            "三星",
            "联想",
            "微软",
            "亚马逊",
            "阿尔卡特",
            "宏碁",
            "BQ",
            "中兴 ",
            "Brigmton",
            "ONN",
            "Rio",
            "SPC",
            "sunstech",
            "VERIZON"
    };

    /**
     * 图片网址:智能手表
     */
    public static final String watchImageUrl[] = {
            "http://logo-cdn.example/applogo/pingguo.png",
            "http://logo-cdn.example/applogo/huawei.png",
            "http://logo-cdn.example/applogo/honor.png",
            "http://logo-cdn.example/applogo/sanxing.png",
            "http://logo-cdn.example/applogo/xiaomi.png",
            "http://logo-cdn.example/applogo/oppo.png",
            "http://logo-cdn.example/applogo/realme.png",
            "http://logo-cdn.example/applogo/motuoluola.png",
            "http://logo-cdn.example/applogo/lg.png",
            "http://logo-cdn.example/applogo/allview.png",
            "http://logo-cdn.example/applogo/garmin.png",
            "http://logo-cdn.example/applogo/imoo.png",
            "http://logo-cdn.example/applogo/advan.png",
            "http://logo-cdn.example/applogo/amazfit.png",
            "http://logo-cdn.example/applogo/xiaotiancai.png",
            "http://logo-cdn.example/applogo/polar.png",
            "http://logo-cdn.example/applogo/umidigi.png",
            "http://logo-cdn.example/applogo/Fossil.png",
            "http://logo-cdn.example/applogo/oase.png",
            "http://logo-cdn.example/applogo/pebble.png",
            "http://logo-cdn.example/applogo/fitbit.png",
            "http://logo-cdn.example/applogo/Abardeen.png",
            "http://logo-cdn.example/applogo/wenquxin.png",
            "http://logo-cdn.example/applogo/swatch.png",
            "http://logo-cdn.example/applogo/Diesel.png",
            "http://logo-cdn.example/applogo/TOY WATCH.png",
            "http://logo-cdn.example/applogo/Armani.png",
            "http://logo-cdn.example/applogo/Suunto.png",
            "http://logo-cdn.example/applogo/360.png"
    };

    /**
     * 显示名称:智能手表
     */
    public static final String watchImageName[] = {"苹果 Apple",
            "华为 HUAWEI",
            "荣耀 Honor",
            "三星 Samsung",
            "小米 MIUI",
            "OPPO",
            "realme",
            "摩托罗拉 Motorola",
            "LG",
            "AllView",
            "佳明 garmin",
            "imoo",
            "ADVAN",
            "华米 amazfit",
            "小天才 little_genius",
            "Polar",
            "UMIDIGI",
            "Fossil",
            "OASE",
            "Pebble",
            "Fitbit",
            "阿巴町 Abardeen",
            "文曲星 WENQUXING",
            "斯沃琪 Swatch",
            "Diesel",
            "TOY WATCH",
            "阿玛尼 armani",
            "颂拓 suunto",
            "360"
    };

    /**
     * 显示名称:智能手表 搜索界面显示内容 英文
     */
    public static final String watchShowName[] = {
            "Apple",
            "HUAWEI",
            "Honor",
            "Samsung",
            "Xiaomi",
            "OPPO",
            "realme",
            "Motorola",
            "LG",
            "AllView",
            "Garmin",
            "Imoo",
            "Advan",
            "Amazfit",
            "little_genius",
            "Polar",
            "Umidigi",
            "Fossil",
            "Oase",
            "Pebble",
            "Fitbit",
            "Abardeen",
            "WenQuXing",
            "Swatch",
            "Diesel",
            "TOY WATCH",
            "Armani",
            "Suunto",
            "360"
    };

    /**
     * 显示名称:智能手表 搜索界面显示内容 中文
     */
    public static final String watchShowNameC[] = {
            "苹果",
            "华为",
            "荣耀",
            "三星",
            "小米",
            "OPPO",
            "真我",
            "摩托罗拉",
            "LG",
            "AllView",
            "佳明",
            "Imoo",
            "Advan",
            "华米",
            "小天才",
            "Polar",
            "Umidigi",
            "Fossil",
            "Oase",
            "Pebble",
            "Fitbit",
            "阿巴町",
            "文曲星",
            "斯沃琪",
            "Diesel",
            "TOY WATCH",
            "阿玛尼",
            "颂拓",
            "360"
    };

    /**
     * 图片网址:相机
     */
    public static final String cameraImageUrl[] = {
            "http://logo-cdn.example/applogo/canon.png",
            "http://logo-cdn.example/applogo/nikon.png",
            "http://logo-cdn.example/applogo/xiaomi.png",
            "http://logo-cdn.example/applogo/suoni.png",
            "http://logo-cdn.example/applogo/gopro.png",
            "http://logo-cdn.example/applogo/Fujitsu.png"
    };

    /**
     * 名称:相机
     */
    public static final String cameraImageName[] = {"佳能 Canon",
            "尼康 Nikon",
            "小米 MIUI",
            "索尼 SONY",
            "GoPro",
            "富士通 Fujitsu"
    };

    /**
     * 显示名称:相机 搜索界面显示内容 英文
     */
    public static final String cameraShowName[] = {
            "Canon",
            "Nikon",
            "Xiaomi",
            "SONY",
            "GoPro",
            "Fujitsu"
    };


    /**
     * 显示名称:相机 搜索界面显示内容 中文
     */
    public static final String cameraShowNameC[] = {
            "佳能",
            "尼康",
            "小米",
            "索尼",
            "GoPro",
            "富士通"
    };


    /**
     * 图片网址:其他
     */
    public static final String otherImageUrl[] = {
            "http://logo-cdn.example/applogo/pingguo.png",
            "http://logo-cdn.example/applogo/advan.png",
            "http://logo-cdn.example/applogo/Aisino.png",
            "http://logo-cdn.example/applogo/wacom.png",
            "http://logo-cdn.example/applogo/wizarPos.png",
            "http://logo-cdn.example/applogo/nintendo.png",
            "http://logo-cdn.example/applogo/psp.png",
            "http://logo-cdn.example/applogo/suoni.png"
    };

    /**
     * 显示名称:其他
     */
    public static final String otherImageName[] = {"苹果 Apple",
            "ADVAN",
            "航天信息 Aisino",
            "Wacom",
            "wizarPOS",
            "任天堂 Nintendo",
            "PSP",
            "索尼 SONY"
    };

    /**
     * 显示名称:其他 搜索界面显示内容 英文
     */
    public static final String otherShowName[] = {
            "Apple",
            "ADVAN",
            "Aisino",
            "Wacom",
            "wizarPOS",
            "Nintendo ",
            "PSP",
            "SONY"
    };

    /**
     * 显示名称:其他 搜索界面显示内容 中文
     */
    public static final String otherShowNameC[] = {
            "苹果",
            "ADVAN",
            "航天信息",
            "Wacom",
            "wizarPOS",
            "任天堂 ",
            "PSP",
            "索尼"
    };

    /**
     * 图片网址:汽车
     */
    public static final String carImageUrl[] = {
            "http://logo-cdn.example/applogo/benz.png"
    };

    /**
     * 显示名称:汽车
     */
    public static final String carImageName[] = {
            "奔驰 Benz"
    };

    /**
     * 显示名称:汽车 搜索界面显示内容 英文
     */
    public static final String carShowName[] = {
            "Benz"
    };

    /**
     * 显示名称:汽车 搜索界面显示内容 中文
     */
    public static final String carShowNameC[] = {
            "奔驰"
    };

    /**
     * 当前所选类别的图片网址
     */
    public static String[] imageUrls;

    /**
     * 当前所选类别的名称
     */
    public static String[] imageNames;

    /**
     * 连接成功后的handler监听
     */
    public static Handler handler;

    /**
     * 设备是否在发送数据中
     */
    public static boolean isSending = false;

    /**
     * 连接成功
     */
    public final static String CONNET_SUCCESS = "connectSucccess";

    /**
     * Build switch held as a compile-time constant. Because it is static, final and set from a
     * literal, Java copies its value into each class that reads it. Flipping it therefore takes
     * effect only in classes that are rebuilt afterward, and any if on it behaves as a fixed
     * branch.
     */
    public static class Config {
        /**
         * 开发者模式
         */
        public static final boolean DEVELOPER_MODE = false;
    }

    /**
     * Groups string keys that writer and reader must share. Each key's text equals its own
     * identifier, so the keys stay distinct only while the identifiers do. A value stored under
     * one constant can be read back only with that same constant, not with a look-alike such as
     * GET_IMAGE_POSITION versus IMAGE_POSITION.
     */
    public static class Extra {
        /**
         * Paired with GET_IMAGE_POSITION below, so a name and a position can travel side by side
         * under separate keys.
         */
        public static final String GET_IMAGE_NAME = "GET_IMAGE_NAME";
        public static final String GET_IMAGE_POSITION = "GET_IMAGE_POSITION";
        /**
         * BACK_POSITION, SCAN_POSITION and SEARCG_POSITION are three separate strings. A position
         * written under one of them is never seen by a reader that asks with another.
         */
        public static final String BACK_POSITION = "BACK_POSITION";
        public static final String SCAN_POSITION = "SCAN_POSITION";
        public static final String SEARCG_POSITION = "SEARCG_POSITION";
        /**
         * Its text differs from IMAGE_POSITION on the next line, so the collection and the index
         * into it are stored under different keys and cannot overwrite each other.
         */
        public static final String IMAGES = "IMAGES";
        public static final String IMAGE_POSITION = "IMAGE_POSITION";
        /**
         * Paired with SELECT_ID, so a label and an identifier for one selection can be passed
         * separately and read back independently.
         */
        public static final String SELECT_NAME = "SELECT_NAME";
        public static final String SELECT_ID = "SELECT_ID";
        /**
         * Key whose value, unlike the neighbouring name and position keys, reads as a yes-or-no
         * state. The reader must fetch it with the same type the writer stored.
         */
        public static final String IS_OVER = "IS_OVER";
    }

    /**
     * ip 参数key
     */
    public static final String INTENT_IP = "intentIp";

    /**
     * 端口 参数key
     */
    public static final String INTENT_PORT = "intentPort";

    /**
     * Lowercase key with underscores, so unlike the Extra keys its text does not match its
     * identifier. Sender and receiver must both use this constant rather than retype the string,
     * or the lookup finds nothing.
     */
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";

    /**
     * Request code for the scan. Android hands a request code back unchanged with its result, and
     * 11002, 11003 and 11004 are all different. A callback that switches on the returned code can
     * therefore tell which request finished.
     */
    public static final int REQ_QR_CODE = 11002;//扫一扫

    /**
     * Request code kept apart from REQ_QR_CODE, so a permission result arriving with 11003 is
     * never mistaken for a scan result arriving with 11002.
     */
    public static final int REQ_PERM_CAMERA = 11003;
    /**
     * Follows 11003 directly and duplicates no other code here, so storage and camera permission
     * results can be handled in separate branches of the same callback.
     */
    public static final int REQ_PERM_EXTERNAL_STORAGE = 11004;
}
