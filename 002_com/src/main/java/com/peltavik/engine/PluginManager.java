/*
 * Builds registries of engine plugin classes by scanning the app's own classes at run time. init
 * lists every class name, loads those under the com.peltavik. prefix, and files each one into a
 * static map keyed by the name in its annotation, one map per annotation kind, so a class carrying
 * several annotations lands in several maps. The getters hand back those same static maps, so they
 * stay empty until loadPlugins or init has completed, and every caller in the process shares them.
 */
package com.peltavik.engine;

import android.content.Context;
import android.util.Log;

import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.cmd.Command;
import com.peltavik.engine.cmd.CommandAnnotation;
import com.peltavik.engine.info.Info;
import com.peltavik.engine.info.InfoAlias;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileFieldConverter;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.report.Report;
import com.peltavik.engine.report.ReportAnnotation;
import com.peltavik.engine.rules.Rule;
import com.peltavik.engine.rules.RuleName;
import com.peltavik.engine.system.SystemSetting;
import com.peltavik.engine.system.SystemSettingAnnotation;
import com.peltavik.engine.wipe.WipeAnnotation;

import dalvik.system.DexFile;

import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class PluginManager
{

	private static final String TAG = "PluginManager";

	private static HashMap<String, Class<? extends Profile>> profileClasses = new HashMap<String, Class<? extends Profile>>();
	private static HashMap<String, Class<? extends Rule>> ruleClasses = new HashMap<String, Class<? extends Rule>>();
	private static HashMap<String, Class<? extends Report>> reportClasses = new HashMap<String, Class<? extends Report>>();
	private static HashMap<String, Class<? extends SystemSetting>> systemSettingClasses = new HashMap<String, Class<? extends SystemSetting>>();
	private static HashMap<String, Class<? extends Action>> actionClasses = new HashMap<String, Class<? extends Action>>();
	private static Collection<Class<? extends Action>> wipeActionClasses = new HashSet<Class<? extends Action>>();
	private static HashMap<String, Class<? extends Info>> infoClasses = new HashMap<String, Class<? extends Info>>();
	private static HashMap<String, Class<? extends Command>> commandClasses = new HashMap<String, Class<? extends Command>>();
	/**
	 * Keyed by the class carrying ProfileFieldConverter; the value is a new instance of the
	 * converter class that annotation names.
	 */
	private static HashMap<Class<?>, Object> pluginInstances = new HashMap<Class<?>, Object>();
	/**
	 * initialized stops init from scanning twice. loaded is set only after init returns without
	 * throwing, so a failed scan is retried by the next loadPlugins call.
	 */
	private static boolean initialized = false;
	private static boolean loaded = false;

	public static synchronized void loadPlugins(Context context)
	{
		if (!loaded)
		{
			// Clearing the flag forces a scan even if a direct init call already ran; entries
			// already in the maps stay and are overwritten by name.
			initialized = false;
			init(context);
			loaded = true;
		}
	}

	public static synchronized void init(Context context)
	{
		if (initialized)
		{
			return;
		}

		try
		{
			String className;
			Enumeration<String> iter = Collections.enumeration(listClasses(context));
			while (iter.hasMoreElements())
			{
				className = iter.nextElement();
				// Only the app's own package is loaded, since Class.forName also runs each loaded
				// class's static initializers.
				if (className.startsWith("com.peltavik."))
				{
					Class clazz = Class.forName(className);

					ProfileName profileAnnotation = (ProfileName) clazz.getAnnotation(ProfileName.class);
					if (profileAnnotation != null)
					{
						String name = profileAnnotation.name();
						// asSubclass throws ClassCastException when an annotated class does not
						// extend the expected base; the catch below wraps it in a RuntimeException
						// and stops the scan.
						Class<? extends Profile> profileClass = clazz.asSubclass(Profile.class);
						Log.v(TAG, name + " => " + profileClass);
						// A later class with the same annotation name replaces the earlier one, so
						// which one wins depends on the listing order.
						profileClasses.put(name, profileClass);
					}

					ProfileFieldConverter profileFieldConverterAnnotation = (ProfileFieldConverter) clazz.getAnnotation(ProfileFieldConverter.class);
					if (profileFieldConverterAnnotation != null)
					{
						Class<?> fieldConverterClass = profileFieldConverterAnnotation.converter();
						Log.v(TAG, clazz + " => " + fieldConverterClass.getName());
						// newInstance needs an accessible no-argument constructor on the converter
						// class; each scan creates a fresh instance.
						pluginInstances.put(clazz, fieldConverterClass.newInstance());
					}

					ActionType actionAnnotation = (ActionType) clazz.getAnnotation(ActionType.class);
					if (actionAnnotation != null)
					{
						String name = actionAnnotation.name();
						Class<? extends Action> actionClass = clazz.asSubclass(Action.class);
						Log.v(TAG, name + " => " + actionClass);
						actionClasses.put(name, actionClass);
					}

					WipeAnnotation wipeAnnotation = (WipeAnnotation) clazz.getAnnotation(WipeAnnotation.class);
					if (wipeAnnotation != null)
					{
						Class<? extends Action> actionClass = clazz.asSubclass(Action.class);
						// Wipe actions are kept by class only, without a name, and the set ignores
						// duplicates.
						wipeActionClasses.add(actionClass);
					}

					InfoAlias infoAnnotation = (InfoAlias) clazz.getAnnotation(InfoAlias.class);
					if (infoAnnotation != null)
					{
						String name = infoAnnotation.name();
						Class<? extends Info> infoClass = clazz.asSubclass(Info.class);
						Log.v(TAG, name + " => " + infoClass);
						infoClasses.put(name, infoClass);
					}

					CommandAnnotation commandAnnotation = (CommandAnnotation) clazz.getAnnotation(CommandAnnotation.class);
					if (commandAnnotation != null)
					{
						String name = commandAnnotation.name();
						Class<? extends Command> commandClass = clazz.asSubclass(Command.class);
						Log.v(TAG, name + " => " + commandClass);
						commandClasses.put(name, commandClass);
					}

					RuleName ruleAnnotation = (RuleName) clazz.getAnnotation(RuleName.class);
					if (ruleAnnotation != null)
					{
						String name = ruleAnnotation.name();
						Class<? extends Rule> ruleClass = clazz.asSubclass(Rule.class);
						Log.v(TAG, name + " => " + ruleClass);
						ruleClasses.put(name, ruleClass);
					}

					ReportAnnotation reportAnnotation = (ReportAnnotation) clazz.getAnnotation(ReportAnnotation.class);
					if (reportAnnotation != null)
					{
						String name = reportAnnotation.name();
						Class<? extends Report> reportClass = clazz.asSubclass(Report.class);
						Log.v(TAG, name + " => " + reportClass);
						reportClasses.put(name, reportClass);
					}

					SystemSettingAnnotation systemAnnotation = (SystemSettingAnnotation) clazz.getAnnotation(SystemSettingAnnotation.class);
					if (systemAnnotation != null)
					{
						String name = systemAnnotation.name();
						Class<? extends SystemSetting> systemClass = clazz.asSubclass(SystemSetting.class);
						Log.v(TAG, name + " => " + systemClass);
						systemSettingClasses.put(name, systemClass);
					}

				}
			}

		} catch (Exception e)
		{
			// After a failure initialized stays false, but the maps keep the entries added before
			// the failing class.
			throw new RuntimeException(e);
		}
		initialized = true;
	}

	/**
	 * Names of the classes in the app's own code: the app's dex file on a device, else the jar or
	 * classes folder that this class was loaded from.
	 */
	private static java.util.List<String> listClasses(Context context) throws Exception
	{
		// Relative path of this class's own file, e.g. com/peltavik/engine/PluginManager.class,
		// used to find where the app's classes live.
		String self = PluginManager.class.getName().replace('.', '/') + ".class";
		URL url = PluginManager.class.getClassLoader().getResource(self);
		if (url == null)
		{
			// A null URL sends the lookup to the installed package's dex file, whose entries are
			// already dotted class names and so skip the filter below.
			return Collections.list(new DexFile(context.getApplicationInfo().sourceDir).entries());
		}
		Stream<String> entries;
		if (url.openConnection() instanceof JarURLConnection)
		{
			// Jar entry names are slash paths such as com/peltavik/engine/OnBootReceiver.class;
			// directories and resources are dropped by the filter below.
			entries = ((JarURLConnection) url.openConnection()).getJarFile().stream().map(JarEntry::getName);
		} else
		{
			// Cutting the class's relative path off the URL leaves the classes root:
			// file:/out/classes/com/peltavik/engine/PluginManager.class gives file:/out/classes/.
			Path root = Paths.get(new URI(url.toString().substring(0, url.toString().length() - self.length())));
			try (Stream<Path> walk = Files.walk(root))
			{
				// The names are collected before the try block closes the walk stream, since a
				// lazy stream would read from a closed walk.
				entries = walk.map(path -> root.relativize(path).toString()).collect(Collectors.toList()).stream();
			}
		}
		// Turns com/peltavik/engine/OnBootReceiver.class into com.peltavik.engine.OnBootReceiver;
		// nested classes keep their $ names.
		return entries.filter(name -> name.endsWith(".class"))
				.map(name -> name.substring(0, name.length() - ".class".length()).replace('/', '.'))
				.collect(Collectors.toList());
	}

	/**
	 * Each getter returns the live static map rather than a copy, so a change made by one caller
	 * is seen by all later callers.
	 */
	public static Map<String, Class<? extends Profile>> getProfileClasses()
	{
		return profileClasses;
	}

	public static Map<String, Class<? extends Action>> getActionClasses()
	{
		return actionClasses;
	}

	public static Collection<Class<? extends Action>> getWipeActionClasses() {
		return wipeActionClasses;
	}
	
	public static Map<Class<?>, Object> getPluginInstances()
	{
		return pluginInstances;
	}

	public static Map<String, Class<? extends Info>> getInfoClasses()
	{
		return infoClasses;
	}

	public static Map<String, Class<? extends Command>> getCommandClasses()
	{
		return commandClasses;
	}

	public static Map<String, Class<? extends Rule>> getRuleClasses()
	{
		return ruleClasses;
	}

	public static Map<String, Class<? extends Report>> getReportClasses()
	{
		return reportClasses;
	}

	public static Map<String, Class<? extends SystemSetting>> getSystemSettingClasses()
	{
		return systemSettingClasses;
	}
}
