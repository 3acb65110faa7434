/*
 * Holds, for each province, whether each payment type of each item goes to the carrier operator
 * first, as nested maps that toMap builds from JSON. Each province maps item names to
 * type-to-Boolean maps, plus a "BWMMFirst" Boolean. "BWDefault" is the fallback key at both the
 * province and the item level. toMap must run before the two lookups, which read the static map it
 * assigns. main fills the same shape from sample data in code and prints sample lookups.
 */
package com.bw.gamecomb.nto1;

import com.bw.gamecomb.nto1.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTypesInfo {
    /**
     * Null until toMap runs, and replaced as a whole on each toMap call.
     */
    private static HashMap<String, HashMap<String, Object>> provinceToTypes;

    // sample data used by main
    private static HashMap<String, HashMap<String, Object>> sampleProvinceToTypes = new HashMap<>();

    static {
        HashMap<String, Object> sampleItems = new HashMap<>();
        {
            HashMap<String, Boolean> sampleItemTypes = new HashMap<>();
            HashMap<String, Boolean> sampleDefaultTypes = new HashMap<>();
            {
                sampleItemTypes.put("M", true);
                sampleItemTypes.put("U", false);
                sampleItemTypes.put("T", true);
                // 商品1 and 商品2 share one map instance, and sampleItems is shared by all three provinces.
                sampleItems.put("商品1", sampleItemTypes);
                sampleItems.put("商品2", sampleItemTypes);
            }
            {
                sampleDefaultTypes.put("M", false);
                sampleDefaultTypes.put("U", false);
                sampleDefaultTypes.put("T", true);
                sampleItems.put("BWDefault", sampleDefaultTypes);
            }
            // This flag sits beside the item maps in the same map, which is why the values are
            // typed Object.
            sampleItems.put("BWMMFirst", true);
        }

        sampleProvinceToTypes.put("北京", sampleItems);
        sampleProvinceToTypes.put("上海", sampleItems);
        sampleProvinceToTypes.put("BWDefault", sampleItems);
    }

    /**
     * Returns the province's BWMMFirst flag, else the BWDefault province's flag, else false when
     * neither province key exists. In the sample data, 上海 gives true.
     */
    public static boolean getMMFirst(String province) {
        boolean mmFirst = false;
        if (provinceToTypes.containsKey(province)) {
            mmFirst = (Boolean) provinceToTypes.get(province).get("BWMMFirst");
        } else if (provinceToTypes.containsKey("BWDefault")) {
            mmFirst = (Boolean) provinceToTypes.get("BWDefault").get("BWMMFirst");
        }
        return mmFirst;
    }

    public static boolean getCarrierOperatorFirst(String province, String item, String type) {
        LogUtil.i("getChannelFirst province = " + province + " item = " + item + " type = " + type);
        // Stays true when neither the province nor BWDefault is present.
        boolean finalResult = true;
        if (provinceToTypes.containsKey(province)) {
            HashMap<String, Object> mapProvince = provinceToTypes.get(province);
            // The province's BWDefault item is the fallback when the item has no entry of its own.
            HashMap<String, Boolean> mapItem = (HashMap<String, Boolean>) mapProvince.get("BWDefault");
            if (mapProvince.containsKey(item)) {
                mapItem = (HashMap<String, Boolean>) mapProvince.get(item);
            }
            finalResult = mapItem.get(type);
        } else if (provinceToTypes.containsKey("BWDefault")) {
            HashMap<String, Object> mapDefault = provinceToTypes.get("BWDefault");
            HashMap<String, Boolean> mapItem = (HashMap<String, Boolean>) mapDefault.get("BWDefault");
            if (mapDefault.containsKey(item)) {
                mapItem = (HashMap<String, Boolean>) mapDefault.get(item);
            }
            finalResult = mapItem.get(type);
        }
        return finalResult;
    }

    /**
     * 将json字符串转换成map
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static HashMap<String, HashMap<String, Object>> toMap(String jsonStr) {
        // Top-level keys are provinces, and each value is a JSON object of items.
        HashMap<String, HashMap<String, Object>> provinceMap = new HashMap<String, HashMap<String, Object>>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator keyIter = jsonObject.keys();
            String key;
            String value;
            while (keyIter.hasNext()) {
                key = (String) keyIter.next();
                value = jsonObject.get(key).toString();
                // Each nested value is turned back into text and parsed again as its own
                // JSONObject.
                JSONObject provinceJson = new JSONObject(value);
                HashMap<String, Object> itemMap = new HashMap<>();
                Iterator itemIter = provinceJson.keys();
                while (itemIter.hasNext()) {
                    HashMap<String, Boolean> typeMap = new HashMap<>();
                    String item = (String) itemIter.next();
                    // BWMMFirst is stored as it is, and every other key is parsed as an object
                    // mapping type names to booleans.
                    if (!item.equals("BWMMFirst")) {
                        String itemValue = provinceJson.get(item).toString();
                        JSONObject itemJson = new JSONObject(itemValue);
                        Iterator typeIter = itemJson.keys();
                        while (typeIter.hasNext()) {
                            String type = (String) typeIter.next();
                            boolean carrierFirst = (boolean) itemJson.get(type);
                            typeMap.put(type, carrierFirst);
                        }
                        itemMap.put(item, typeMap);
                    } else {
                        itemMap.put(item, provinceJson.get(item));
                    }
                }
                provinceMap.put(key, itemMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigning here makes the result the table the lookups read.
        provinceToTypes = provinceMap;
        return provinceMap;
    }

    public static void main(String[] args) {
        System.out.println("provinceToTypesx---->   " + sampleProvinceToTypes.toString());
        // Feeds the sample map's toString text to toMap, then prints lookups against the result.
        provinceToTypes = toMap(sampleProvinceToTypes.toString());
        System.out.println("provinceToTypes ---->   " + provinceToTypes);
        System.out.println("上海getMMFirst --- >  " + getMMFirst("上海"));
        System.out.println(getCarrierOperatorFirst("上海", "商品2", "M"));
    }
}
