/*
 * Maps a SIM card's ICCID to a Chinese province name, with a separate scheme for each of three
 * carriers. The Mobile and Unicom lookups take a two-character code from a fixed position in the
 * ICCID and look it up in a static map, so the matching init method must run first; before that,
 * those lookups return null. The Telecom lookup needs no map: it cuts a three-character area code
 * and tests it against a hard-coded chain of exact codes and prefixes. Both maps are public static
 * HashMaps, so any code can change them.
 */
package com.bw.gamecomb.nto1.util;

import java.util.HashMap;

/**
 * 从iccid获得省份名称
 */
public class ProvinceMapUtil {

    /**
     * Two-digit code to province for the Mobile scheme; empty until mobileProvinceMapInit runs.
     * The Unicom map below is likewise empty until unicomProvinceMapInit runs.
     */
    public static HashMap<String, String> mobileProvinceMap = new HashMap<String, String>();//中国移动省份代号对应
    public static HashMap<String, String> unicomProvinceMap = new HashMap<String, String>();//中国联通省份代号对应

    /**
     * 中国移动省份初始化
     */
    public static void mobileProvinceMapInit(){
        // Clearing first means repeated calls are harmless: the map always ends with exactly the
        // 31 entries below, "01" through "31".
        if (!mobileProvinceMap.isEmpty()) {
            mobileProvinceMap.clear();
        }
        mobileProvinceMap.put("01", "北京");
        mobileProvinceMap.put("02", "天津");
        mobileProvinceMap.put("03", "河北");
        mobileProvinceMap.put("04", "山西");
        mobileProvinceMap.put("05", "内蒙古");

        mobileProvinceMap.put("06", "辽宁");
        mobileProvinceMap.put("07", "吉林");
        mobileProvinceMap.put("08", "黑龙江");
        mobileProvinceMap.put("09", "上海");
        mobileProvinceMap.put("10", "江苏");

        mobileProvinceMap.put("11", "浙江");
        mobileProvinceMap.put("12", "安徽");
        mobileProvinceMap.put("13", "福建");
        mobileProvinceMap.put("14", "江西");
        mobileProvinceMap.put("15", "山东");

        mobileProvinceMap.put("16", "河南");
        mobileProvinceMap.put("17", "湖北");
        mobileProvinceMap.put("18", "湖南");
        mobileProvinceMap.put("19", "广东");
        mobileProvinceMap.put("20", "广西");

        mobileProvinceMap.put("21", "海南");
        mobileProvinceMap.put("22", "四川");
        mobileProvinceMap.put("23", "贵州");
        mobileProvinceMap.put("24", "云南");
        mobileProvinceMap.put("25", "西藏");

        mobileProvinceMap.put("26", "陕西");
        mobileProvinceMap.put("27", "甘肃");
        mobileProvinceMap.put("28", "青海");
        mobileProvinceMap.put("29", "宁夏");
        mobileProvinceMap.put("30", "新疆");

        mobileProvinceMap.put("31", "重庆");
    }

    /**
     * 中国联通省份初始化
     */
    public static void unicomProvinceMapInit(){
        // Clearing first leaves exactly the 31 entries below. Unlike the Mobile codes, these keys
        // are not sequential; for example "51" is 广东 and "10" is 内蒙古.
        if (!unicomProvinceMap.isEmpty()) {
            unicomProvinceMap.clear();
        }
        unicomProvinceMap.put("11", "北京");
        unicomProvinceMap.put("13", "天津");
        unicomProvinceMap.put("18", "河北");
        unicomProvinceMap.put("19", "山西");
        unicomProvinceMap.put("10", "内蒙古");

        unicomProvinceMap.put("91", "辽宁");
        unicomProvinceMap.put("90", "吉林");
        unicomProvinceMap.put("97", "黑龙江");
        unicomProvinceMap.put("31", "上海");
        unicomProvinceMap.put("34", "江苏");

        unicomProvinceMap.put("36", "浙江");
        unicomProvinceMap.put("30", "安徽");
        unicomProvinceMap.put("38", "福建");
        unicomProvinceMap.put("75", "江西");
        unicomProvinceMap.put("17", "山东");

        unicomProvinceMap.put("76", "河南");
        unicomProvinceMap.put("71", "湖北");
        unicomProvinceMap.put("74", "湖南");
        unicomProvinceMap.put("51", "广东");
        unicomProvinceMap.put("59", "广西");

        unicomProvinceMap.put("50", "海南");
        unicomProvinceMap.put("81", "四川");
        unicomProvinceMap.put("85", "贵州");
        unicomProvinceMap.put("86", "云南");
        unicomProvinceMap.put("79", "西藏");

        unicomProvinceMap.put("84", "陕西");
        unicomProvinceMap.put("87", "甘肃");
        unicomProvinceMap.put("70", "青海");
        unicomProvinceMap.put("88", "宁夏");
        unicomProvinceMap.put("89", "新疆");

        unicomProvinceMap.put("83", "重庆");
    }

    /**
     * 通过中国移动iccid得到所属省份
     */
    public static String getProvinceFromMobileICCID(String iccid) {
        // substring(8, 10) takes the characters at indexes 8 and 9, because the end index is
        // exclusive. If they are "19" the result is 广东. An unknown code or an uninitialised map
        // gives null, an ICCID shorter than 10 characters throws StringIndexOutOfBoundsException,
        // and a null one throws NullPointerException.
        return mobileProvinceMap.get(iccid.substring(8,  10));
    }

    /**
     * 通过中国联通iccid得到所属省份
     */
    public static String getProvinceFromUnicomICCID(String iccid) {
        // Takes the characters at indexes 9 and 10, one position later than the Mobile scheme.
        // "51" there gives 广东. Unknown codes give null, and an ICCID shorter than 11 characters
        // throws.
        return unicomProvinceMap.get(iccid.substring(9,  11));
    }

    /**
     * 通过中国电信iccid得到所属省份
     */
    public static String getProvinceFromTelecomICCID(String iccid) {
        // Starting from 北京 means a code that matches no branch still returns 北京, never null.
        String area="北京";
        // The area code is the characters at indexes 10 to 12, so an ICCID shorter than 13
        // characters throws. The branches are tested top to bottom and the first match sets the
        // area. For example "571" fails every earlier test and reaches startsWith("57"), giving
        // 浙江.
        String areaCode = iccid.substring(10, 13);
        if (areaCode.equals("010")) {
            area = "北京";
        }else if (areaCode.equals("021")) {
            area = "上海";
        } else if (areaCode.equals("022")) {
            area = "天津";
        } else if (areaCode.equals("023")) {
            area = "重庆";
        } else if (areaCode.equals("898")) {
            area = "海南";
        } else if (areaCode.startsWith("31")
                || areaCode.startsWith("33")) {
            area = "河北";
        } else if (areaCode.startsWith("34")
                || areaCode.startsWith("35")) {
            area = "山西";
        } else if (areaCode.startsWith("47")
                || areaCode.startsWith("48")) {
            area = "内蒙古";
        } else if (areaCode.equals("024")
                || areaCode.startsWith("41")
                || areaCode.startsWith("42")) {
            area = "辽宁";
        } else if (areaCode.startsWith("43")) {
            area = "吉林";
        } else if (areaCode.startsWith("45")
                || areaCode.startsWith("46")) {
            area = "黑龙江";
        } else if (areaCode.equals("025")
                || areaCode.startsWith("51")
                || areaCode.startsWith("52")) {
            area = "江苏";
        } else if (areaCode.startsWith("57")
                || areaCode.startsWith("58")) {
            area = "浙江";
        } else if (areaCode.startsWith("55")
                || areaCode.startsWith("56")) {
            area = "安徽";
        } else if (areaCode.startsWith("59")) {
            area = "福建";
        } else if (areaCode.startsWith("70")
                || areaCode.startsWith("79")) {
            area = "江西";
        } else if (areaCode.startsWith("53")
                || areaCode.startsWith("54")
                || areaCode.startsWith("63")) {
            area = "山东";
        } else if (areaCode.startsWith("37")
                || areaCode.startsWith("39")) {
            area = "河南";
        } else if (areaCode.equals("027")
                || areaCode.startsWith("71")
                || areaCode.startsWith("72")) {
            area = "湖北";
        } else if (areaCode.startsWith("73")
                || areaCode.startsWith("74")) {
            area = "湖南";
        } else if (areaCode.equals("020")
                || areaCode.startsWith("66")
                || areaCode.startsWith("75")
                || areaCode.startsWith("76")) {
            area = "广东";
        } else if (areaCode.startsWith("77")) {
            area = "广西";
        } else if (areaCode.equals("028")
                || areaCode.startsWith("81")
                || areaCode.startsWith("82")
                || areaCode.startsWith("83")) {
            area = "四川";
        } else if (areaCode.startsWith("85")) {
            area = "贵州";
        } else if (areaCode.startsWith("69")
                || areaCode.startsWith("87")
                || areaCode.startsWith("88")) {
            area = "云南";
        } else if (areaCode.startsWith("89")) {
            area = "西藏";
        } else if (areaCode.equals("029")
                || areaCode.startsWith("91")) {
            area = "陕西";
        } else if (areaCode.startsWith("93")
                || areaCode.startsWith("94")) {
            area = "甘肃";
        } else if (areaCode.startsWith("95")) {
            area = "宁夏";
        } else if (areaCode.startsWith("97")) {
            area = "青海";
        } else if (areaCode.startsWith("90")
                || areaCode.startsWith("99")) {
            area = "新疆";
        } else if (areaCode.startsWith("88")
                || areaCode.startsWith("85")) {
            area = "港澳台";
        }
        // When nothing matched, for example "600" or "011", the initial 北京 is returned.
        return area;
    }

}
