/*
 * Process-wide holder for the Volley request queue, image loader and HTTP stack. init builds the
 * single instance from the application context, which also runs the plugin scan, installs a
 * default cookie manager, restores the stored session cookie and starts the queue. getInstance and
 * the static helpers throw IllegalStateException until init has run. Each request added through
 * addToRequestQueue gets the same retry policy, and the stack adds a JSON content type and a fixed
 * user agent to every request.
 */
package com.peltavik.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.http.HttpResponse;

public class VolleyHelper
{

	/**
	 * Volley's policy takes a 2500 ms initial timeout, 3 retries and a multiplier of 1. Because
	 * each retry adds timeout times multiplier, the timeout doubles: 2500, 5000, 10000, then 20000
	 * ms.
	 */
	private static final RetryPolicy DEFAULT_RETRY_POLICY = new DefaultRetryPolicy(2500, 3, 1);

	private final RequestQueue requestQueue;
	private final BitmapLruCache imageCache;
	private ImageLoader imageLoader;
	private final Context mContext;
	private final UserAgentHttpStack httpStack;

	private static VolleyHelper instance;

	/**
	 * Later calls keep the first instance, whatever context they pass.
	 */
	public static synchronized void init(Context context)
	{
		if (instance == null)
		{
			instance = new VolleyHelper(context);
		}
	}

	/**
	 * Clears the instance so the next init builds a new one, with a new cookie manager and queue;
	 * stop is the method that halts a queue.
	 */
	public static synchronized void reset()
	{
		instance = null;
	}

	/**
	 * Does nothing before init. The instance stays in place afterwards, so getInstance still
	 * returns it with its queue stopped.
	 */
	public static synchronized void stop(){
		if (instance == null || instance.requestQueue == null) {
			return;
		}
		
		instance.requestQueue.stop();
	}
	
	public static VolleyHelper getInstance()
	{
		if (instance == null)
		{
			throw new IllegalStateException("VolleyHelper.init must be called first");
		}
		return instance;
	}

	public static String getUserAgent()
	{
		return getInstance().httpStack.userAgent;
	}

	/**
	 * Only the application context is kept, never the caller's own context. PluginManager.init
	 * runs here, which is why init must come before anything that uses plugins.
	 */
	private VolleyHelper(Context context)
	{
		mContext = context.getApplicationContext();
		PluginManager.init(mContext);
		// The stack is built before the queue because its constructor installs the cookie handler
		// and the session cookie that requests will carry.
		httpStack = new UserAgentHttpStack(mContext);
		requestQueue = Volley.newRequestQueue(mContext, httpStack);
		requestQueue.start();

		imageCache = new BitmapLruCache(10);
		imageLoader = new ImageLoader(requestQueue, imageCache);
	}

	public static void clearImageCache()
	{
		getInstance().imageCache.evictAll();
	}

	public static ImageLoader getImageLoader()
	{
		return getInstance().imageLoader;
	}

	public void addToRequestQueue(Request<?> request)
	{
		if (request == null)
		{
			throw new IllegalArgumentException("request may not be null");
		}
		// Replaces any retry policy the caller set on the request.
		request.setRetryPolicy(DEFAULT_RETRY_POLICY);
		requestQueue.add(request);
	}

	/**
	 * Removes every stored cookie, then adds a PHPSESSID cookie scoped to the tenant host's
	 * authority and path, marked secure only for an https host. A null context falls back to the
	 * stored application context, which needs init to have run. The constructor passes its
	 * context, since the instance is not set yet at that point.
	 */
	public static void setSessionCookie(Context context, String sessionId)
	{
		// Depends on the CookieManager that the UserAgentHttpStack constructor installs as the
		// default handler.
		CookieManager cm = (CookieManager) CookieManager.getDefault();
		final CookieStore cookieStore = cm.getCookieStore();
		cookieStore.removeAll();

		try
		{
			final Tenant tenant = Tenant.getInstance(context == null ? getContext() : context);
			final Uri uri = Uri.parse(tenant.hostUrl);
			final HttpCookie cookie = new HttpCookie("PHPSESSID", sessionId);
			cookie.setDomain(uri.getAuthority());
			cookie.setPath(uri.getPath());
			cookie.setSecure(URLUtil.isHttpsUrl(tenant.hostUrl));
			cookie.setVersion(0);
			cookieStore.add(new URI(tenant.hostUrl), cookie);
		} catch (URISyntaxException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static Context getContext()
	{
		return getInstance().mContext;
	}

	private class UserAgentHttpStack extends HurlStack
	{

		/**
		 * USER_AGENT_FORMAT yields ADAM/<versionName> (Android:<release>)
		 * Second_Gen/<versionCode>.
		 */
		public static final String USER_AGENT = "User-Agent";
		private static final String CONTENT_TYPE = "Content-Type";
		private static final String JSON_CONTENT_TYPE = "application/json";
		public static final String USER_AGENT_FORMAT = "%s/%s (%s:%s) %s/%s";

		private String userAgent;

		private UserAgentHttpStack(Context context)
		{
			CookieManager cookieManage = new CookieManager();
			cookieManage.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
			CookieHandler.setDefault(cookieManage);

			final String phpSessionId = Device.getInstance(context).getSession();

			if (!TextUtils.isEmpty(phpSessionId))
			{
				setSessionCookie(context, phpSessionId);
			}

			// Fallback values kept when the app's own package info cannot be read.
			String versionCode = "xxxx";
			String versionName = "x.x";
			try
			{
				final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				versionCode = String.valueOf(packageInfo.versionCode);
				versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e)
			{
			}

			this.userAgent = String.format(USER_AGENT_FORMAT,
				"ADAM",
				versionName,
				"Android",
				Build.VERSION.RELEASE,
				"Second_Gen",
				versionCode);
		}

		@Override
		public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError
		{
			// Put into the extra headers of every request, replacing any same-named entries
			// already in that map.
			additionalHeaders.put(CONTENT_TYPE, JSON_CONTENT_TYPE);
			additionalHeaders.put(USER_AGENT, userAgent);
			return super.performRequest(request, additionalHeaders);
		}
	}
}
