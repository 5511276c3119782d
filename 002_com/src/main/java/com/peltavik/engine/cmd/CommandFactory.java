/*
 * Converts Command objects to and from JSON by matching them against the command classes
 * registered in PluginManager. Reading expects an object with a "Command" member whose own keys
 * name a registered command; the first registered key found selects the class, and a RemoveProfile
 * entry is rebuilt from the local database instead of from its JSON fields. Writing looks up the
 * registered key for the object's exact class and adds it under "Command" to the tree built by a
 * shared Gson instance. Both directions throw JsonParseException when no registered class matches.
 */
package com.peltavik.engine.cmd;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.PluginManager;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionJsonAdapter;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Info;
import com.peltavik.engine.info.InfoSerializer;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileSerializer;
import com.peltavik.engine.request.GsonRequest;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class CommandFactory implements JsonDeserializer<Command>, JsonSerializer<Command> {

	private final static String TAG = "CommandSerializer";
	private final static String COMMAND_KEY = "Command";
	/**
	 * Built once, on the first getGson call, and reused afterward.
	 */
	private static Gson gson;
	

	public static Gson getGson() {

		// Starts from the GsonRequest base settings and adds hierarchy adapters for Profile,
		// Action and Info, so nested fields of those types inside a command go through their own
		// serializers.
		if (gson == null) {
			GsonBuilder builder = new GsonBuilder();
			GsonRequest.configureBuilder(builder);
			builder.registerTypeHierarchyAdapter(Profile.class, new ProfileSerializer());
			builder.registerTypeHierarchyAdapter(Action.class, new ActionJsonAdapter());
			builder.registerTypeHierarchyAdapter(Info.class, new InfoSerializer());
			gson = builder.create();
		}
		
		return gson;
	}	
	

	@Override
	public Command deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		Log.v(TAG, "deserialize - "+json);
		
		JsonObject object = json.getAsJsonObject();
		JsonElement element = object.get(COMMAND_KEY);
		if (element != null) {
			JsonObject commandObject = element.getAsJsonObject();
			// The order of the map returned by PluginManager decides which name is tried first;
			// the first registered name present in the command object picks the class.
			for (Map.Entry<String, Class<? extends Command>> entry : PluginManager.getCommandClasses().entrySet()) {
				JsonElement commandElement = commandObject.get(entry.getKey());
				if (commandElement != null) {

					Command command;
					// For RemoveProfile the profile comes from EngineDatabase, not from the JSON.
					if (entry.getValue() == RemoveProfile.class) {
						
						Profile profile = null;
						Context ctx = VolleyHelper.getContext();

						commandObject = commandElement.getAsJsonObject();
						JsonObject profileObj = commandObject.get("Profile").getAsJsonObject();
						// With RemoveAll true, the profile is the first stored profile of the
						// first registered profile type whose key appears in the Profile object.
						JsonPrimitive removeAll = profileObj.getAsJsonPrimitive("RemoveAll");
						if ((removeAll != null) && (removeAll.getAsBoolean())) {

							for (Map.Entry<String, Class<? extends Profile>> profileEntry : PluginManager.getProfileClasses().entrySet()) {
								if (profileObj.get(profileEntry.getKey()) != null) {
									
									List<? extends Profile> profiles = EngineDatabase.getInstance(ctx).getProfiles(profileEntry.getValue());
									if (profiles.size() > 0) {
										profile = profiles.get(0);
										break;
									}
								}
							}
						}
						else {
							// Otherwise it is looked up by Id, e.g.
							// {"Command":{"RemoveProfile":{"Profile":{"Id":7}}}} yields the stored
							// profile with id 7.
							profile = EngineDatabase.getInstance(ctx).getProfile(profileObj.getAsJsonPrimitive("Id").getAsLong());
						}
						
						// A lookup that finds nothing is only logged, and RemoveProfile is still
						// constructed with a null profile.
						if (profile == null) {
							Log.d(TAG, "profile is null: "+json);
						}
						
						command = new RemoveProfile(profile);
					}
					else {
						// Other commands are read field by field with the shared Gson, not with
						// the passed context.
						command = getGson().fromJson(commandElement, entry.getValue());
					}
					
					return command;
				}
			}
		}
		
		throw new JsonParseException("failed to parse: "+json);
	}

	@Override
	public JsonElement serialize(Command src, Type typeOfSrc, JsonSerializationContext context) {
		Class<? extends Command> cls = src.getClass();
		
		for (Map.Entry<String, Class<? extends Command>> entry : PluginManager.getCommandClasses().entrySet()) {
			Class<?> clas = entry.getValue();
			// Compares exact classes with equals, so a subclass of a registered command finds no
			// entry.
			if (clas.equals(cls)) {
				String key = entry.getKey();
				
				JsonElement element = getGson().toJsonTree(src);
				JsonObject jsonObject = element.getAsJsonObject();
				// For a class registered under key K, the tree gains "Command": K as a plain
				// string.
				jsonObject.add(COMMAND_KEY, new JsonPrimitive(key));
				return jsonObject;
			}
		}
		
		throw new JsonParseException("failed to parse: "+src);
	}

	
}
