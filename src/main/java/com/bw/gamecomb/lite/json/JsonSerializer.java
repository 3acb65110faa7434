/*
 * Writes objects as JSON text by reflection: null, strings and java.lang values are written
 * directly, and any other object becomes a map of its public getter values, which mapToJson
 * renders, recursing into nested maps, lists, sets and further objects through toJson.
 */
package com.bw.gamecomb.lite.json;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonSerializer {
	/**
	 * 转换json字符串
	 * 
	 * @param obj
	 * 
	 * @return string
	 * */
	public String toJson(Object obj) throws Exception {
		String value = null;

		if (null == obj) {
			value = "null";
		} else {
			String typeName = obj.getClass().getName();
			if (obj instanceof String) {
				String text = obj.toString();
				text = text.replace("\\", "\\\\");
				text = text.replace("\"", "\\\"");
				StringBuilder escaped = new StringBuilder();
				for (char c : text.toCharArray()) {
					escaped.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
				}
				value = String.format("\"%s\"", escaped);
			} else if (typeName.startsWith("java.lang.")) {
				// Boxed numbers and booleans are written unquoted through toString, e.g. 42 or
				// true.
				value = String.format("%s", obj.toString());
			} else {
				Class<?> clazz = obj.getClass();
				StringBuffer sb = new StringBuffer();
				Map<String, Object> data = new HashMap<String, Object>();
				Method[] methods = clazz.getMethods();

				for (Method m : methods) {
					String findName = m.getName();
					// 判断是否为get或者is函数，以此来区别是否为成员变量的get函数
					if (!(findName.startsWith("get") || findName
							.startsWith("is"))) {
						continue;
					}
					// The exact-public test also excludes Object.getClass, which is final and
					// native, so no class entry appears in the output.
					if (m.getModifiers() != java.lang.reflect.Modifier.PUBLIC) {
						continue;
					}
					Class[] types = m.getParameterTypes();
					// 无参
					if (types != null && types.length != 0) {
						continue;
					}
					int ifix = 3;
					if (findName.startsWith("is")) {
						ifix = 2;
					}
					// Adding 32 lower-cases an ASCII capital after the prefix: getUserId gives
					// userId and isVip gives vip.
					char firstChar = (char) (findName.charAt(ifix) + 32);
					String keyName = firstChar
							+ findName.substring(ifix + 1);
					Object propertyValue = m.invoke(obj);

					// Null properties are left out entirely rather than written as null, and key
					// order follows the HashMap, not declaration order.
					if (propertyValue != null) {
						data.put(keyName, propertyValue);
					}
				}

				sb.append(String.format("{%s}", mapToJson(data)));
				value = sb.toString();
			}
		}

		return value;
	}

	String mapToJson(Map<String, Object> map) throws Exception {
		StringBuffer sb = new StringBuffer();

		boolean bAppend = true;

		for (Object key : map.keySet()) {
			String szKey = key.toString();
			Object object = map.get(key);

			if (null == object) {
				continue;
			}

			String szType = object.getClass().getName();

			if (bAppend) {
				bAppend = false;
			} else {
				sb.append(",");
			}

			if (object instanceof Map<?, ?>) {
				Map<String, Object> nestedMap = (Map<String, Object>) object;

				sb.append(String.format("\"%s\":{%s}", szKey,
						mapToJson(nestedMap)));
			} else if (object instanceof List<?>) {
				List<?> vValues = (List<?>) object;
				boolean bAppend2 = true;
				sb.append(String.format("\"%s\":[", szKey));
				for (Object item : vValues) {
					if (bAppend2) {
						bAppend2 = false;
					} else {
						sb.append(",");
					}
					sb.append(toJson(item));
				}
				sb.append("]");
			} else if (object instanceof Set<?>) {
				Set<?> vValues = (Set<?>) object;
				boolean bAppend2 = true;
				sb.append(String.format("\"%s\":[", szKey));
				for (Object item : vValues) {
					if (bAppend2) {
						bAppend2 = false;
					} else {
						sb.append(",");
					}
					sb.append(toJson(item));
				}
				sb.append("]");
			} else if (object instanceof JSONObject) {
				// JSONObject and JSONArray values are embedded through their own toString, which
				// already yields JSON text.
				sb.append(String.format("\"%s\":%s", szKey, object));
			} else if (object instanceof JSONArray) {
				sb.append(String.format("\"%s\":%s", szKey, object));
			} else {
				sb.append(String.format("\"%s\":%s", szKey, toJson(object)));
			}
		}

		return sb.toString();
	}

}
