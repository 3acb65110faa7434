/*
 * Builds typed objects from JSON text by reflection: fromJson parses the root object, and
 * convertValue either converts a scalar by matching substrings of the target type name or creates
 * the class and calls its one-argument public setters. Each setter name yields a JSON key, and
 * collection setters are filled by fillList and fillMap, which send every element back through
 * convertValue with the element type from parseTypeArgument. Target classes need a public
 * no-argument constructor.
 */
package com.bw.gamecomb.lite.json;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonDeserializer {

	/**
	 * 转换json字符串
	 * 
	 * @param json
	 * 
	 * @return obj
	 * */
	public Object fromJson(String json, Class clazz) throws Exception {

		JSONObject joRoot = new JSONObject(json);

		String typeName = clazz.getName();

		return convertValue(joRoot, typeName);
	}

	/**
	 * Type matching is by lower-cased substring, so int and java.lang.Integer both land in the
	 * first branch, and for the numeric and boolean kinds a value whose text is null is returned
	 * as null.
	 */
	Object convertValue(Object value, String typeName) throws Exception {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}

		String name = typeName.toLowerCase();
		String szName = value.toString();

		if (name.contains("int"))// int Integer
		{
			return szName.equalsIgnoreCase("null") ? null : Integer
					.valueOf(szName);
		} else if (name.contains("long")) {
			return szName.equalsIgnoreCase("null") ? null : Long
					.valueOf(szName);
		} else if (name.contains("float")) {
			return szName.equalsIgnoreCase("null") ? null : Float
					.valueOf(szName);
		} else if (name.contains("double")) {
			return szName.equalsIgnoreCase("null") ? null : Double
					.valueOf(szName);
		} else if (name.contains("string")) {
			return szName;
		} else if (name.contains("boolean"))// bool类型
		{
			return szName.equalsIgnoreCase("null") ? null : Boolean
					.valueOf(szName);
		} else if (name.startsWith("java.lang.")) {
			throw new IllegalArgumentException("!!!Unsupported java type: "
					+ typeName);
		}

		// From here on the target is treated as a bean, so the JSON value has to be an object.
		if (!(value instanceof JSONObject)) {
			throw new IllegalArgumentException("!!!Unsupported object type: "
					+ typeName);
		}

		JSONObject jo = (JSONObject) value;

		Class<?> clazz = Class.forName(typeName);
		Object obj = clazz.newInstance();

		// 获得对象所有的成员函数
		Method[] methods = clazz.getMethods();

		for (Method m : methods) {
			// Only methods named set... whose modifier set is exactly public are considered; the
			// return-type check below then keeps only the void ones.
			String findName = m.getName();
			// 判断是否为set函数，以此来区别是否为成员变量的set函数
			if (!findName.startsWith("set")
					|| m.getModifiers() != java.lang.reflect.Modifier.PUBLIC) {
				continue;
			}
			Class<?> returnType = m.getReturnType();
			Type[] ts = m.getGenericParameterTypes(); // 获得类型

			if (returnType.equals(Void.class) || returnType.equals(void.class)) {
				if (ts.length == 1) {
					Type t = ts[0];
					String szType = null;

					// The parameter type is rendered as a name string with its generic arguments
					// appended, e.g. java.util.Map<java.lang.String, java.lang.Integer>, so
					// collection and element types can be found by text.
					if (t instanceof Class<?>) {
						szType = ((Class<?>) t).getName();
					} else if (t instanceof ParameterizedType) {
						ParameterizedType pt = (ParameterizedType) t;

						StringBuffer sbTmp = new StringBuffer();
						sbTmp.append("<");
						boolean bAppend = true;
						for (Type at : pt.getActualTypeArguments()) {
							if (bAppend) {
								bAppend = false;
							} else {
								sbTmp.append(", ");
							}

							sbTmp.append(typeToName(at));
						}
						sbTmp.append(">");

						szType = typeToName(pt.getRawType());
						szType += sbTmp.toString();
					} else {
						szType = t.toString();
					}

					String szArgKey = parseTypeArgument(szType);

					// Adding 32 lower-cases an ASCII capital, so setUid reads key uid and
					// setGc_bindPhoneNum reads gc_bindPhoneNum.
					char firstChar = (char) (findName.charAt(3) + 32);

					String keyName = firstChar + findName.substring(4);

					// Absent or null keys are skipped, leaving the field at whatever the
					// constructor set.
					if (!jo.has(keyName) || jo.isNull(keyName)) {
						continue;
					}

					Object jsonValue = jo.get(keyName);

					String szType2 = szType.toLowerCase();

					// Map, Hashtable, List or Vector
					if (szType2.contains("map")) {
						// Map and list setters get a fresh HashMap or ArrayList whose elements all
						// use the last type argument, e.g. Integer for Map<String, Integer>.
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						fillMap(hashMap, jo.getJSONObject(keyName), szArgKey);
						m.invoke(obj, hashMap);
					} else if (szType2.contains("hashtable")) {
						Hashtable<String, Object> hashTable = new Hashtable<String, Object>();
						fillMap(hashTable, jo.getJSONObject(keyName), szArgKey);
						m.invoke(obj, hashTable);
					} else if (szType2.contains("list")) {
						ArrayList<Object> list = new ArrayList<Object>();
						fillList(list, jo.getJSONArray(keyName), szArgKey);
						m.invoke(obj, list);
					} else if (szType2.contains("vector")) {
						Vector<Object> vector = new Vector<Object>();
						fillList(vector, jo.getJSONArray(keyName), szArgKey);
						m.invoke(obj, vector);
					} else {
						Object converted = convertValue(jsonValue, szType);
						// A null conversion skips the call, so primitive setters are never invoked
						// with null.
						if (converted != null) {
							m.invoke(obj, converted);
						}
					}
				}
			}
		}

		return obj;
	}

	/**
	 * Returns the text between the first < and the following >, or just the part after the last
	 * comma: java.util.Map<java.lang.String, java.lang.Integer> gives java.lang.Integer, and a
	 * name with no angle brackets gives null.
	 */
	String parseTypeArgument(String szType) {
		int iLeft = szType.indexOf("<");
		if (iLeft != -1) {
			int iRight = szType.indexOf(">", iLeft + 1);
			if (iRight != -1) {
				iLeft += 1;
				String s = szType.substring(iLeft, iRight);// type arguments
				if (!s.contains(",")) {// single type argument
					return s;
				}

				return s.substring(s.lastIndexOf(",") + 1).trim();// last type argument
			}
		}

		return null;
	}

	String typeToName(Type t) {
		if (t instanceof Class<?>) {
			return ((Class<?>) t).getName();
		}
		return t.toString();
	}

	void fillList(List<Object> list, JSONArray array, String typeName)
			throws Exception {
		for (int i = 0; i < array.length(); ++i) {
			list.add(convertValue(array.get(i), typeName));
		}
	}

	void fillMap(Map<String, Object> map, JSONObject jo, String typeName)
			throws Exception {
		Iterator<?> iterator = jo.keys();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			String szKey = key.toString();
			map.put(szKey, convertValue(jo.get(szKey), typeName));
		}
	}
}
