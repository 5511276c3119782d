/*
 * Installs a profile's required apps and media downloads, removes them again on uninstall, and
 * reports each outcome as a HeartbeatStatus. A static single-thread executor doubles as a
 * process-wide guard. Install and uninstall create it under the class lock, refuse with notNow
 * while it exists, and clear it in their finally blocks. Both may start a user-facing activity and
 * block on sLock until wakeWaiters or cancelAll notifies them. cancelAll also shuts the executor,
 * so later submissions are rejected and handled as a denial or retry.
 */
package com.peltavik.content.profile;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.peltavik.adam.R;
import com.peltavik.content.tasks.AppDownloadTask;
import com.peltavik.engine.a.DownloadTask;
import com.peltavik.content.tasks.InstallTask;
import com.peltavik.content.tasks.UninstallTask;
import com.peltavik.content.activity.InstallAppsActivity;
import com.peltavik.content.activity.UninstallAppsActivity;
import com.peltavik.content.activity.UnknownSourcesActivity;
import com.peltavik.content.rules.AppRule;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.activity.ProgressActivity;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.exception.UserDeniedException;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.DeviceInfo;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.rules.Rule;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.engine.utilities.AdamVersions;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import rentazo.GenericPocManager;

@ProfileName(name = "Content")
public class Content extends Profile {
	/**
	 * Set through setApps and may be null, which every method here treats as having no apps.
	 */
	private List<Application> apps;
	private List<MediaItem> media;
	
	/**
	 * Non-null only while an install or uninstall runs; because it is static, it blocks runs
	 * across every Content instance, not just this one.
	 */
	private static volatile ExecutorService executor;
	
	/**
	 * Five minutes in milliseconds, 300000, and the base value for getTimeout.
	 */
	private static final long DEFAULT_TIMEOUT_MS = TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);
	
	/**
	 * Install and uninstall hold this monitor for their whole work phase and release it only
	 * inside wait(), so other threads can take it only while a run waits or when none is active.
	 */
	private static final Object sLock = new Object();

	/**
	 * Runs in order: copy finished downloads from the previous profile, filter apps, queue tasks,
	 * wait for them, then verify results and delete downloaded files.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public synchronized HeartbeatStatus install(Context context) throws InterruptedException {
		HeartbeatStatus status = null;
		
		// Fast refusal without locking; the check is repeated under the class lock below because
		// the method's own lock covers only this instance.
		if(executor != null){
			status = HeartbeatStatus.notNow("Only one Content Profile can be installed at a time");
		}else{
			//If we are updating a preexisting Content Profile copy download status over.
			if(getPreviousProfile() != null){
				// Entries are matched with Application.equals, so one with a changed version or
				// URL does not inherit the old download status; only successful downloads carry
				// over.
				List<Application> tempApps = ((Content)getPreviousProfile()).getApps();
				if(apps != null && tempApps != null){
					for(Application app:apps){
						if(tempApps.contains(app)){
							for(Application tempApp:tempApps){
								if(tempApp.equals(app) && tempApp.downloadStatus.status == DownloadManager.STATUS_SUCCESSFUL){
									app.downloadStatus = tempApp.downloadStatus;
								}
							}
						}
					}
				}
				
				List<MediaItem> tempMedia = ((Content)getPreviousProfile()).getMedia();
				if(media != null && tempMedia != null){
					for(MediaItem mediaItem:media){
						if(tempMedia.contains(mediaItem)){
							for(MediaItem tempItem:tempMedia){
								if(tempItem.equals(mediaItem) && tempItem.downloadStatus.status == DownloadManager.STATUS_SUCCESSFUL){
									mediaItem.downloadStatus = tempItem.downloadStatus;
								}
							}
						}
					}
				}
			}
			
			//Track if one of our apps failed to check an SDK requirement
			StringBuilder sdkFailure = new StringBuilder();
			
			//Set once a wrapped app install has been queued
			boolean queued = false;
			
			// Whether the sector package is installed; without it, adapted apps must already be
			// wrapped.
			boolean defaultWrapperFound = ActionUtils.isSectorInstalled(context);
			boolean isLicensed = Device.getInstance(context).isRegistered();
			
			ArrayList<Application> applicationsToInstall = new ArrayList<Application>();
			ArrayList<MediaItem> mediaToDownload = new ArrayList<MediaItem>();
			ArrayList<Future<?>> futures = new ArrayList<Future<?>>();
			synchronized(Content.class){
				if(executor != null){
					return HeartbeatStatus.notNow("Only one Content Profile can be installed at a time");
				}
				executor = Executors.newSingleThreadExecutor();
			}
			ArrayList<Application> applicationsToWrapAndInstall = null;
			// Read before the work starts; it decides whether failures below also call rollback.
			boolean forceInstall = isForceInstall(context);
			boolean completed = false;
			synchronized(sLock){
				try{
					if (apps != null) {
						for (Application application : apps) {
							// Range check example: device SDK 30, minSdk 21 and maxSdk 0 give
							// isSdkInRange(30, 21). An app that fails is only listed in sdkFailure
							// and skipped, not treated as an error.
							int tempMin = DeviceInfo.getSdkInt();
							int tempTarget = application.maxSdk > 0 ? application.maxSdk : tempMin;
							if(application.minSdk > 0){
								tempMin = application.minSdk;
							}
							
							if(!AdamVersions.isSdkInRange(tempTarget, tempMin)){
								if(!TextUtils.isEmpty(sdkFailure.toString())){
									sdkFailure.append(", ");
								}
								sdkFailure.append("SdkFailure: " + application.packageName);
							}else if (application.adapted && !defaultWrapperFound && !ActionUtils.isWrappedApp(context, application.packageName)){
								// Returning inside the try still runs the finally block, which
								// clears executor so later runs are not locked out.
								status = HeartbeatStatus.notNow("No container for wrapped app: " + application.packageName);
								return status;
							}else if(!AdamVersions.isInstalled(context, application.packageName, application.version) 
									&& application.required 
									&& !applicationsToInstall.contains(application)){
								// Only required apps that are not already present at this version
								// are installed, and equal duplicates are added once.
								applicationsToInstall.add(application);
							}
						}
						
						if(!applicationsToInstall.isEmpty()){
							InstallTask wrapperTask = null;
							// Moves at most one wrapped app out of applicationsToInstall into its
							// own task, which is why that list's emptiness is checked again before
							// the main task is submitted.
							applicationsToWrapAndInstall = findWrappedApp(context, applicationsToInstall);
							
							if(applicationsToWrapAndInstall != null){
								wrapperTask = new InstallTask(context,applicationsToWrapAndInstall);
							}
							
							InstallTask task = new InstallTask(context, applicationsToInstall);
							//Notify user of ongoing installs
							if(!AdamVersions.canInstallSilently(context) || !isLicensed){
								// Without silent install or registration the user must confirm.
								// The activity is shown, behind the unknown-sources screen when
								// that setting is off, and this thread waits for a notify on
								// sLock. A cancelAll during the wait makes the submits below fail.
								Intent intent = new Intent(context, InstallAppsActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								//Check/prompt for unknown sources
								if(!UnknownSourcesActivity.isUnknownSourcesAllowed(context.getContentResolver()) && !AdamVersions.canInstallSilently(context)){
									Intent unknownSourcesIntent = new Intent(context, UnknownSourcesActivity.class);
									unknownSourcesIntent.putExtra("intent", intent);
									unknownSourcesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(unknownSourcesIntent);
								}else{
									context.startActivity(intent);
								}
								sLock.wait();
							}
							
							// The single-thread executor runs the wrapped app's task before the
							// others. queued is set only after a successful submit, and later
							// turns denials into retries.
							if(wrapperTask != null){
								futures.add(executor.submit(wrapperTask));
								queued = true;
							}
							if(!applicationsToInstall.isEmpty()){
								futures.add(executor.submit(task));
							}
						}
					}
					
					//Place on queue for download
					if ((media != null) && (media.size() > 0)) {
						// A required item is fetched again when it has no recorded path or its
						// file is gone.
						for (MediaItem item : media) {
							if (item.required) {
								if(item.downloadStatus == null 
										|| TextUtils.isEmpty(item.downloadStatus.getLocalPath())){
									mediaToDownload.add(item); 
								}else{
									File testFile = new File(item.downloadStatus.getLocalPath());
									if (testFile == null || (!testFile.exists())) {
										mediaToDownload.add(item);
									}
								}
							}
						}
						
						DownloadTask task = new DownloadTask(context, mediaToDownload);
						task.enableSecureMode();
						futures.add(executor.submit(task));
					}
					
					// shutdown lets queued tasks finish but rejects new ones; completed records
					// that no exception left the try early.
					executor.shutdown();
					// Waits up to 5 minutes; tasks still running afterwards are cancelled.
					if(!executor.awaitTermination(5, TimeUnit.MINUTES)){
						for(Future<?> future:futures){
							future.cancel(true);
						}
					}
					completed = true;
				}catch(RejectedExecutionException e){
					// Reached when cancelAll shut the executor before a submit. With nothing
					// queued the run counts as denied; otherwise a retry is requested.
					if(forceInstall){
						rollback(context);
					}
					if(!queued){
						throw new UserDeniedException(e);
					}
					completed = true;
					status = HeartbeatStatus.retry();
					return status;
				}finally{
					// Runs on every exit, including the early returns above and an
					// InterruptedException while waiting.
					InstallTask.reset();
					executor = null;
					
					for(Future<?> future:futures){
						// After an early exit, pending tasks are cancelled and not inspected.
						// After a normal run, get rethrows each finished task's failure as an
						// ExecutionException.
						if(!completed){
							future.cancel(true);
						}
						if(!completed || future.isCancelled()){
							continue;
						}
						try {
							future.get();
						} catch (ExecutionException e) {
							if(forceInstall){
								rollback(context);
							}
							// A return from this finally block replaces any status already
							// returned by the try or catch.
							if(queued){
								status = HeartbeatStatus.retryWithException("Download Error", e);
							}else{
								status = HeartbeatStatus.error("Download Error", e);
							}
							return status;
						}
					}
				}
			}
			
			//Finish up if !licensed
			if(!isLicensed && !AdamVersions.canInstallSilently(context)){
				ProgressActivity.showResourceProgress(context, R.string.configuring, true);
			}
			
			//Cleanup files
			boolean hasUnInstalledApp = false;
			boolean doRollback = false;
			String unInstalledApps = "";
			
			// Every downloaded APK is deleted whether or not its app installed. A missing app
			// marks the run as failed and, with forceInstall, schedules a rollback.
			if(applicationsToWrapAndInstall != null){
				for(Application application:applicationsToWrapAndInstall){
					if(!AdamVersions.isInstalled(context, application.packageName, application.version)){
						hasUnInstalledApp = true;
						unInstalledApps = unInstalledApps + application.packageName;
						if(forceInstall && !doRollback){
							doRollback = true;
						}
					}
					
					File apk = application.downloadStatus.prepareLocalFile(context);
					if(apk != null && apk.exists()){
						apk.delete();
					}
				}
			}
			
			for(Application application:applicationsToInstall){
				if(!AdamVersions.isInstalled(context, application.packageName, application.version)){
					hasUnInstalledApp = true;
					unInstalledApps = unInstalledApps + application.packageName;
					if(forceInstall && !doRollback){
						doRollback = true;
					}
				}
				
				File apk = application.downloadStatus.prepareLocalFile(context);
				if(apk != null && apk.exists()){
					apk.delete();
				}
			}
			
			// A missing app with no wrapped task queued is a denial; otherwise the server is asked
			// to retry.
			if(hasUnInstalledApp){
				if(doRollback){
					rollback(context);
				}
				if(!queued){
					throw new UserDeniedException(unInstalledApps + " not installed");
				}
				status = HeartbeatStatus.retry();
			}else{
				// Media is checked only after all apps installed. Each file fetched in this run
				// must exist and is then deleted; a missing one aborts with UserDeniedException.
				for(MediaItem item:mediaToDownload){
					if(item.downloadStatus == null 
							|| item.downloadStatus.getLocalPath()== null 
							|| item.downloadStatus.prepareLocalFile(context) == null
							|| !item.downloadStatus.prepareLocalFile(context).exists()){
						throw new UserDeniedException(item.fileName + " not downloaded");
					}else{
						item.downloadStatus.prepareLocalFile(context).delete();
					}
				}
				
				// With force install, rollback runs where an app was found missing.
				if(doRollback){
					rollback(context);
				}
				
				//Request acknowledged if we got to the end.
				status = HeartbeatStatus.acknowledged();
				// SDK failures do not fail the run; they go out as Feedback on the acknowledged
				// status, e.g. "SdkFailure: a, SdkFailure: b".
				if(!TextUtils.isEmpty(sdkFailure.toString())){
					status.put("Feedback", sdkFailure.toString());
				}
			}
		}
		
		return status;
	}
	
	/**
	 * Uses only the first stored AppRule; with no rules, force install defaults to true.
	 */
	private boolean isForceInstall(Context context){
		boolean forceInstall = true;
		List<Rule> rules = EngineDatabase.getInstance(context).getRules(AppRule.class);
		
		if (rules != null && !rules.isEmpty()) {
			AppRule rule = (AppRule) rules.get(0);
			forceInstall = rule.forceInstall;
		}
		
		return forceInstall;
	}
		
	/**
	 * Id of the first stored AppRule, or 0 when there is none; used only for rollback reports.
	 */
	private long getRuleId(Context context){
		long id = 0;
		List<Rule> rules = EngineDatabase.getInstance(context).getRules(AppRule.class);
		
		if (rules != null && !rules.isEmpty()) {
			id = rules.get(0).getId();
		}
		
		return id;
	}
	
	/**
	 * Wakes a waiting install or uninstall and shuts the executor at once, so its next submit or
	 * execute is rejected. A run holds sLock outside wait(), so this call blocks until that run is
	 * waiting or finished.
	 */
	public static void cancelAll() {
		synchronized(sLock){
			wakeWaiters();
			if(executor != null){
				executor.shutdownNow();
			}
		}
	}

	public void setApps(List<Application> apps) {
		this.apps = apps;
	}

	public void setMedia(List<MediaItem> media) {
		this.media = media;
	}

	/**
	 * Mirrors install: the same executor guard, an optional confirmation screen with a wait on
	 * sLock, then queued UninstallTasks and a final check that each chosen package is gone.
	 */
	@Override
	public synchronized HeartbeatStatus uninstall(Context context) throws InterruptedException {
		HeartbeatStatus status = null;
		if(executor != null){
			status = HeartbeatStatus.notNow("Only one Content Profile can be removed at a time");
		}else{
			ArrayList<Application> applicationsToInstall = new ArrayList<Application>();
			synchronized(Content.class){
				if(executor != null){
					return HeartbeatStatus.notNow("Only one Content Profile can be removed at a time");
				}
				executor = Executors.newSingleThreadExecutor();
			}
			synchronized(sLock){
				try{
					if (apps != null) {
						for(Application application:apps){
							// Never removes this app's own package, and keeps any package still
							// listed by another Content profile.
							if((!TextUtils.equals(context.getPackageName(), application.packageName)) && AdamVersions.isPackageInstalled(context, application.packageName)){
								/* Only remove packages that no other Content Profile uses */
								if(isUnusedByOthers(context, application.packageName) && !applicationsToInstall.contains(application)){
									applicationsToInstall.add(application);
								}
							}
						}
						
						// Collapses entries that share a package name so that each package is
						// uninstalled once.
						ArrayList<String> uninstallApps = new ArrayList<String>();
						if(!applicationsToInstall.isEmpty()){
							for(Application app:applicationsToInstall){
								if(!uninstallApps.contains(app.packageName)){
									uninstallApps.add(app.packageName);
								}
							}
							
							String[] tempApps = uninstallApps.toArray(new String[applicationsToInstall.size()]);
							
							// With the generic privileged controller, removal needs the user, so
							// the list goes to UninstallAppsActivity and this thread waits for a
							// notify on sLock.
							if (PrivilegedOpControllerFactory.getInstance(context) instanceof GenericPocManager) {
								Intent intent = new Intent(context, UninstallAppsActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("apps", tempApps);
								context.startActivity(intent);
								sLock.wait();
							}
							
							// Packages the user already removed during the wait are skipped.
							for(String uninstallApp:uninstallApps){
								if(AdamVersions.isPackageInstalled(context, uninstallApp)){
									executor.execute(new UninstallTask(context, uninstallApp));
								}
							}
						}
					}
					
					// Media files are deleted directly on this thread, not through the executor.
					if(media != null){
						for(MediaItem item:media){
							if(item.downloadStatus.prepareLocalFile(context) != null && item.downloadStatus.prepareLocalFile(context).exists()){
								item.downloadStatus.prepareLocalFile(context).delete();
							}
						}
					}
					
					executor.shutdown();
					// The wait result is ignored; the check below decides success by what is still
					// installed.
					executor.awaitTermination(5, TimeUnit.MINUTES);
				}catch(RejectedExecutionException e){
					throw new UserDeniedException(e);
				}finally{
					executor = null;
				}
			}
			
			// Any chosen package still present, such as one whose task outlasted the five-minute
			// wait, fails the uninstall.
			for(Application application:applicationsToInstall){
				if((!TextUtils.equals(context.getPackageName(), application.packageName)) && AdamVersions.isPackageInstalled(context, application.packageName)){
					throw new UserDeniedException(application.packageName + " not uninstalled");
				}
			}
			status = HeartbeatStatus.acknowledged();
		}
		
		return status;
	}
	
	/**
	 * Scans every stored Content profile except this one, by id, and stops at the first that lists
	 * the package.
	 */
	private boolean isUnusedByOthers(Context context, String packageName){
		boolean unused = true;
		
		List<Content> contentProfiles = EngineDatabase.getInstance(context).getProfiles(Content.class);
		
		for(Content content:contentProfiles){
			if(content.getId() != getId()){
				if(content.apps != null){
					for(Application app:content.apps){
						if(packageName.equals(app.packageName)){
							unused =  false;
							break;
						}
					}
				}
			}
			
			if(!unused){
				break;
			}
		}
		
		return unused;
	}
	
	/**
	 * Sets applied only when every required app is installed at its version and every required
	 * media file exists. On success it also stores Completed, saving only when the status changes.
	 * Null lists count as satisfied.
	 */
	@Override
	public void markApplied(Context context) {
		boolean appsInstalled = true;
		boolean mediaDownloaded = true;
		
		if (apps != null) {
			Iterator<Application> iterator = apps.iterator();
			while (appsInstalled && iterator.hasNext()) {
				Application app = iterator.next();
				if(app.required && !AdamVersions.isInstalled(context, app.packageName, app.version)){
					appsInstalled = false;
					break;
				}
			}
		}
		
		if ((media != null) && (media.size() > 0)) {
			for (MediaItem item : media) {
				if (item.required) {
					if(item.downloadStatus == null 
							|| TextUtils.isEmpty(item.downloadStatus.getLocalPath())){
						mediaDownloaded = false; 
					}else{
						File testFile = new File(item.downloadStatus.getLocalPath());
						if (testFile == null || (!testFile.exists())) {
							mediaDownloaded = false;
							break;
						}
					}
				}
			}
		}
		
		if (appsInstalled && mediaDownloaded) {
			applied = true;
			if (getStatus() != Data.Status.Completed) {
				setStatus(Data.Status.Completed);
				save(context);
			}
		}else{
			applied = false;
		}
	}
	
	/**
	 * Releases every thread blocked in sLock.wait() in install or uninstall, which then go on to
	 * queue their tasks.
	 */
	public static void wakeWaiters(){
		synchronized(sLock){
			sLock.notifyAll();
		}
	}
	
	/**
	 * True as soon as any app or media item is required; false when both lists are null or hold no
	 * required items.
	 */
	public boolean hasRequiredItems(){
		boolean haveReqs = true;
		
		if(apps != null){
			for(Application app:apps){
				if(app.required){
					return haveReqs;
				}
			}
		}
		if(media != null){
			for(MediaItem item:media){
				if(item.required){
					return haveReqs;
				}
			}
		}
		haveReqs = false;
		
		return haveReqs;
	}
	
	/**
	 * Without required items the parent's plain view is used. Otherwise each required package gets
	 * one row showing either its installed label and icon with a check mark or its remote icon
	 * with a failed mark.
	 */
	@Override
	public View createView(Context context) {
		View view;
		if (!hasRequiredItems()) {
			view = super.createView(context);
		} else {
			view = View.inflate(context, R.layout.simple_expandable, null);
			ViewGroup viewGroup = (ViewGroup)view;
			TextView text = (TextView)viewGroup.findViewById(R.id.name);
			text.setText(getName());
			if(apps != null){
				ImageLoader imageLoader = VolleyHelper.getImageLoader();
				
				List<String> names = new ArrayList<String>();
				
				// names keeps each package to one row even when several entries share it.
				for (Application app : apps) {
					if(app.required && !names.contains(app.packageName)){
						names.add(app.packageName);
						View appView = View.inflate(context, R.layout.content_expandable_item, null);
						NetworkImageView imageView = (NetworkImageView) appView.findViewById(R.id.network_icon);
						ImageView localApp = (ImageView)appView.findViewById(R.id.app_icon);
						ImageView icon = (ImageView)appView.findViewById(R.id.status_icon);
						
						TextView name = (TextView) appView.findViewById(R.id.text);
						if(AdamVersions.isInstalled(context, app.packageName, app.version)){
							name.setText(AdamVersions.getAppLabel(context, app.packageName));
							imageView.setVisibility(View.GONE);
							localApp.setVisibility(View.VISIBLE);
							localApp.setBackground(AdamVersions.getAppIcon(context, app.packageName));
							icon.setBackgroundResource(R.drawable.check_on);
						}else{
							name.setText(app.name);
							imageView.setVisibility(View.VISIBLE);
							localApp.setVisibility(View.GONE);
							imageView.setImageUrl(app.iconUrl, imageLoader);
							icon.setBackgroundResource(R.drawable.status_failed);
						}
						
						viewGroup.addView(appView);
					}
				}
			}
			
			// Each required media item gets a text row with no status icon.
			if (media != null) {
				for (MediaItem item : media) {
					if (item.required) {
						View content = View.inflate(context, R.layout.simple_expandable_item, null);
						text = (TextView) content.findViewById(R.id.text);
						text.setText(item.name);
						viewGroup.addView(text);
					}
				}
			}
		}
		
		return view;
	}
	
	/**
	 * Returns a one-entry list holding the first wrapped app, or null when none is wrapped.
	 */
	private ArrayList<Application> findWrappedApp(Context context, ArrayList<Application> applications){
		ArrayList<Application> appsToWrapAndInstall = new ArrayList<Application>();
		for(Application application:applications){
			if(ActionUtils.isWrappedApp(context, application.packageName)){
				appsToWrapAndInstall.add(application);
                                // The method returns right after this removal, so the for-each
                                // loop never advances over the changed list.
                                applications.remove(application);
				return appsToWrapAndInstall;
			}
		}

		return null;
	}
	
	/**
	 * Five minutes plus one minute per app entry, counting entries that are not required. For
	 * example, three apps give 300000 + 180000 = 480000 ms.
	 */
	@Override
	public long getTimeout() {
		long timeOut;
		
		if(apps == null || apps.isEmpty()){
			timeOut = DEFAULT_TIMEOUT_MS;
		}else{
			timeOut = DEFAULT_TIMEOUT_MS + TimeUnit.MILLISECONDS.convert(apps.size(), TimeUnit.MINUTES);
		}
		
		return timeOut;
	}

	@Override
	protected int getTypeTitleRes() {
		return R.string.content_profile;
	}
	
	public List<Application> getApps(){
		return apps;
	}
	
	public List<MediaItem> getMedia(){
		return media;
	}
	
	/**
	 * Error states turn the text red; a pending install or delete disables the button and labels
	 * it as queued.
	 */
	@Override
	protected void updateViews(Context context, TextView text, Button button) {
		switch (getStatus()) {
		case Error_Delete:
		case Error_Install:
			text.setTextColor(Color.RED);
			button.setEnabled(true);
			break;
		case In_Progress:
			button.setText(context.getString(R.string.installing));
			button.setEnabled(true);
			break;
		case Pending_Install:
		case Pending_Delete:
			button.setText(context.getString(R.string.queued));
			button.setEnabled(false);
			break;
		default:
			button.setEnabled(true);
		}
	}
	
	/**
	 * While installing, a tap starts an AppDownloadTask thread for each app whose download
	 * succeeded. If any has not succeeded, it brings InstallAppsActivity to the front with
	 * visibility set to false.
	 */
	@Override
	public void onClick(View view) {			
		if (getStatus() == Data.Status.In_Progress) {			
			if (apps != null) {
				boolean startInstall = false;
				for (Application app : apps) {
					if (app.downloadStatus.status == DownloadManager.STATUS_SUCCESSFUL) {
						new Thread(new AppDownloadTask(view.getContext()
								.getApplicationContext(), app)).start();
					} else {
						startInstall = true;
					}
				}

				if (startInstall) {
					Intent intent = new Intent(view.getContext(),
							InstallAppsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("visibility", false);
					view.getContext().startActivity(intent);
				}
			}
		} else {
			super.onClick(view);
		}
	}
	
	/**
	 * A timed-out run is always reported as a rollback, whatever forceInstall says.
	 */
	@Override
	public void onPostTimeoutException(Context context) {
		rollback(context);
	}
	
	/**
	 * Reports a rule action against the first AppRule's id, or 0 when there are no rules.
	 */
	private void rollback(Context context){
		reportRuleAction(context, 5, getRuleId(context));
	}
}
