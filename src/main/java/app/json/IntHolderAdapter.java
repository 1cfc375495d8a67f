/*
 * Converts between JSON and IntHolder for Gson. deserialize passes straight to parseValue, which
 * reads the element as an int and falls back to 0 when that read throws NumberFormatException.
 * serialize writes the held int back as a JSON number primitive.
 */
package app.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class IntHolderAdapter implements JsonDeserializer, JsonSerializer<IntHolder>{


	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		return parseValue(json, typeOfT, context);
	}
	
	/**
	 * 将JSON数据解析为数据对象. 无法解析为整数时取0.
	 */
	public IntHolder parseValue(JsonElement json, Type type,
			JsonDeserializationContext context) throws JsonParseException {
		Integer value;
		
		try {
			// Only NumberFormatException is caught, so a non-numeric string such as "abc" becomes
			// 0, while anything else getAsInt throws reaches the caller.
			value = json.getAsInt();
		} catch (NumberFormatException e) {
			value = 0;
		}
		
		return new IntHolder(value);
	}

	/**
	 * 将数据对象转换为JSON元素. PS：使用之前务必确定<code>src</code>不为空.<br>
	 */
	public JsonElement serialize(IntHolder src,
			Type typeOfSrc, JsonSerializationContext context) {
		// src must be non-null, because getValue is called on it directly.
		return new JsonPrimitive(src.getValue());
	}

}
