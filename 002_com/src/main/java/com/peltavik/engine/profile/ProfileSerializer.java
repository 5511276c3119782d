/*
 * Converts profiles to and from a wrapper JSON object that holds Id, Name and Modified beside one
 * key naming the profile type, whose value is the profile body. Deserializing walks the profile
 * classes registered with PluginManager and uses the first whose key is present. Serializing takes
 * that key from the ProfileName annotation, or else from the simple class name. Bodies go through
 * a Gson built on first use with plugin, rule, report and system setting adapters; subclasses can
 * override getGson to change that set.
 */
package com.peltavik.engine.profile;

import android.text.TextUtils;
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
import com.peltavik.engine.report.Report;
import com.peltavik.engine.report.ReportSerializer;
import com.peltavik.engine.request.GsonRequest;
import com.peltavik.engine.rules.Rule;
import com.peltavik.engine.rules.RuleSerializer;
import com.peltavik.engine.system.SystemSetting;
import com.peltavik.engine.system.SystemSettingSerializer;

import java.lang.reflect.Type;
import java.util.Map;

public class ProfileSerializer implements JsonDeserializer<Profile>, JsonSerializer<Profile> {

	private static final String TAG = "ProfileSerializer";
	private static final String ID_KEY = "Id", NAME_KEY = "Name", MODIFIED_KEY = "Modified";
	/**
	 * Built once by getGson and reused by later calls.
	 */
	protected Gson gson;

	/**
	 * Builds the Gson used for profile bodies, with the adapters from {@link PluginManager}
	 * and those for rules, reports and system settings.
	 */
	protected Gson getGson() {
		if(gson == null) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			GsonRequest.configureBuilder(gsonBuilder);
			Map<Class<?>, ?> classMap = PluginManager.getPluginInstances();
			// Each plugin entry maps a base class to its adapter, registered for that class and
			// all its subclasses.
			for(Map.Entry entry : classMap.entrySet()) {
				gsonBuilder.registerTypeHierarchyAdapter((Class<?>) entry.getKey(), entry.getValue());
			}
			gsonBuilder.registerTypeHierarchyAdapter(Rule.class, new RuleSerializer());
			gsonBuilder.registerTypeHierarchyAdapter(Report.class, new ReportSerializer());
			gsonBuilder.registerTypeHierarchyAdapter(SystemSetting.class, new SystemSettingSerializer());
			gson = gsonBuilder.create();
		}
		return gson;
	}

	@Override
	public Profile deserialize(JsonElement me, Type type, JsonDeserializationContext context) throws JsonParseException {
		Log.v(TAG, "deserialize: " + me);
		JsonObject profileSet = me.getAsJsonObject();
		// The iteration order of the plugin map decides which type wins when the object carries
		// more than one type key.
		for(Map.Entry<String, Class<? extends Profile>> enumType : PluginManager.getProfileClasses().entrySet()) {

			JsonElement profile = profileSet.get(enumType.getKey());

			if(profile == null) {
				continue;
			}

			Gson gson = getGson();
			Profile targetProfile = gson.fromJson(profile, enumType.getValue());

			// The wrapper's Id, Name and Modified replace whatever the body set; a missing key
			// yields null.
			targetProfile.setId(gson.fromJson(profileSet.get(ID_KEY), Long.class));
			targetProfile.setName(gson.fromJson(profileSet.get(NAME_KEY), String.class));
			targetProfile.setModified(gson.fromJson(profileSet.get(MODIFIED_KEY), String.class));
			return targetProfile;
		}
		// Returns null instead of throwing when no registered type key is present.
		Log.w(TAG, "no profile found for json: " + me);
		return null;
	}

	@Override
	public JsonElement serialize(Profile src, Type type, JsonSerializationContext context) {
		Log.v(TAG, "serialize: " + src);
		Class saveClass = src.getClass();

		Gson gson = getGson();
		// Serializing against the declared type Profile writes only fields declared by Profile and
		// its superclasses; the full subclass body is added under the type key below.
		JsonElement savedProfile = gson.toJsonTree(src, Profile.class);
		JsonObject jsonObject = savedProfile.getAsJsonObject();
		// Name is written only when non-empty, while Id is always written.
		if(!TextUtils.isEmpty(src.getName())) {
			jsonObject.add(NAME_KEY, new JsonPrimitive(src.getName()));
		}
		jsonObject.add(ID_KEY, new JsonPrimitive(src.getId()));
		ProfileName profileNameAnnotation = (ProfileName) saveClass.getAnnotation(ProfileName.class);
		jsonObject.add(profileNameAnnotation == null ? saveClass.getSimpleName() : profileNameAnnotation.name(), gson.toJsonTree(src));
		return jsonObject;
	}
}
