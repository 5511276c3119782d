/*
 * Converts rules to and from a JSON object that holds an "Id" member plus one member, named after
 * the rule, which carries the rule's fields. Deserializing finds which rule name registered with
 * PluginManager appears as a key, and parses that member into the matching class. Serializing
 * writes the rule's fields, adds the id, and nests the whole rule under its name. Both directions
 * share one lazily built Gson.
 */
package com.peltavik.engine.rules;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peltavik.engine.PluginManager;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionJsonAdapter;
import com.peltavik.engine.request.GsonRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class RuleSerializer implements JsonDeserializer<Rule>, JsonSerializer<Rule> {
	private final static String TAG = "RuleSerializer";
	private final static String ID_KEY = "Id";
	private static Gson gsonInstance;
	
	/**
	 * Built on first call and then reused; Action values go through ActionJsonAdapter.
	 */
	public static Gson getGson() {
		if (gsonInstance == null) {
			GsonBuilder builder = new GsonBuilder();
			builder.registerTypeAdapter(Action.class, new ActionJsonAdapter());
			GsonRequest.configureBuilder(builder);
			gsonInstance = builder.create();
		}
		return gsonInstance;
	}
	
	@Override
	public Rule deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		Log.v(TAG, "deserialize: " + json);
		try {
			Map<String, Class<? extends Rule>> abstractRuleMap = PluginManager.getRuleClasses();
			if (json.isJsonObject()) {
				JsonObject object = json.getAsJsonObject();
				// The first registered name found as a key picks the class; if several match, the
				// map's iteration order decides.
				for(Map.Entry<String, Class<? extends Rule>> entry: abstractRuleMap.entrySet()) {
					JsonElement ruleJson = object.get(entry.getKey());
					if(ruleJson != null) {
						// we found a match. deserialize now!
						Gson gson = getGson();
						Rule rule = gson.fromJson(ruleJson, (Type) entry.getValue());
						// Without an "Id" member this throws; the catch logs it and null is
						// returned.
						rule.setId(object.get(ID_KEY).getAsLong());
						return rule;
					}
				}
			}
		} catch(Exception e) {
			Log.w(TAG, e);
		}
		
		Log.w(TAG, "no rule found for json: " + json);
		return null;
	}
	
	@Override
	public JsonElement serialize(Rule src, Type typeOfSrc, JsonSerializationContext context) {
		Log.v(TAG, "serialize: " + src);
		Class<? extends Rule> ruleClass = src.getClass();
		Gson gson = getGson();
		
		JsonElement json = gson.toJsonTree(src, Rule.class);
		JsonObject ruleObject = json.getAsJsonObject();
		ruleObject.add(ID_KEY, new JsonPrimitive(src.getId()));
        RuleName info = (RuleName)ruleClass.getAnnotation(RuleName.class);
        // A class without a RuleName annotation is keyed by its simple class name.
        String ruleKey = (info == null)?ruleClass.getSimpleName():info.name();
		ruleObject.add(ruleKey, gson.toJsonTree(src));
		return json;
	}
	
	
}
