package com.syravex.pac;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import rentazo.PacConsoleClient;
import rentazo.PacFileManager;
import rentazo.PacFileRequest;
import rentazo.PacPageClient;
import rentazo.PacReloadHandler;

/**
 * Runs a PAC script inside a hidden WebView; a JavaScript loop blocks on getParams for each
 * request and hands the answer back through setResult.
 */
public class PacFileProcessor
{
   private static final String TAG = "PacFileProcessor";

   private static final boolean LOGD = true;
   private static String proxyScript = null;
   private static PacFileManager listener;
   private static Handler handler;
   /**
    * Volatile because it is set from requestProcessing and cleared through setRequestPending on
    * other threads.
    */
   private static volatile boolean requestPending = false;
   private Context mContext;
   private WebView webView;
   private StringBuffer resultBuffer;
   BlockingQueue requestQueue;
   //--------------------------------------------------------------------------------
   //                                     Constructor
   //--------------------------------------------------------------------------------

   private PacFileProcessor(Context context)
   {
      mContext = context;
      webView = new WebView(mContext);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.addJavascriptInterface(new JsInterface(this), "Android");
      resultBuffer = new StringBuffer();
      webView.setWebChromeClient(new PacConsoleClient(this));
      webView.setWebViewClient(new PacPageClient(this));
      // The helper script is read once and then shared by every later instance.
      if (proxyScript == null)
      {
         proxyScript = readAsset(mContext, "nsProxyAutoConfig.js");
      }
      // Capacity 1 means a second findProxy blocks in put until the script has taken the previous
      // request.
      requestQueue = new ArrayBlockingQueue(1);
   }

   public static void initialize(Context context, PacFileManager manager)
   {
      context = context.getApplicationContext();
      // Only the first call takes effect; later managers are ignored once the handler exists.
      if (handler == null)
      {
         listener = manager;
         handler = new Handler(Looper.getMainLooper(), new PacReloadHandler(context));
      }
   }

   public static synchronized void requestProcessing()
   {
      // Coalesces calls: while a message is pending, further requests send nothing more.
      if (handler != null && !requestPending)
      {
         requestPending = true;
         handler.sendEmptyMessage(0);
      }
   }

   public static PacFileManager getListener()
   {
      return listener;
   }

   public static StringBuffer getResultBuffer(PacFileProcessor processor)
   {
      return processor.resultBuffer;
   }

   public static boolean setRequestPending(boolean requestval)
   {
      requestPending = requestval;
      return requestval;
   }

   //--------------------------------------------------------------------------------
   //                                     readAsset
   //--------------------------------------------------------------------------------

   public static String readAsset(Context context, String script)
   {
      String pacText = null;

      StringBuffer buffer = new StringBuffer();
      try
      {
         BufferedReader is = new BufferedReader(new InputStreamReader(context.getAssets().open(
            (new StringBuilder()).append(script).toString()), "UTF-8"));
         String line;
         while ((line = is.readLine()) != null)
         {
            buffer.append(line).append("\n");
         }
         is.close();
      }
      catch (IOException e)
      {
         throw new RuntimeException(e);
      }
      pacText = buffer.toString();

      return pacText;
   }

   //--------------------------------------------------------------------------------
   //                                     load
   //--------------------------------------------------------------------------------

   public static PacFileProcessor load(Context context, String pacText)
   {
      if (LOGD)
         Log.d(TAG, "loading pacfile=" + pacText);
      PacFileProcessor connector = new PacFileProcessor(context);
      connector.loadHtml(pacText);
      return connector;
   }

   private void loadHtml(String pacText)
   {
      String script = "";
      // The PAC text comes first, then the helper script, then the loop that calls
      // FindProxyForURL, all inside one script element.
      script += "<html><head><script type=\"text/javascript\">" + pacText;
      script += proxyScript;
      script += "function findProxyLoop() {";
      script += "if (" + LOGD + ") console.log(\"in js fragment\");";
      script += "while(true){";
      script += "  if (" + LOGD + ") console.log(\"waiting for params\");";
      script += "  var params=Android.getParams();";
      script += "  if (" + LOGD + ") console.log(\"params=\"+params+\", len=\"+params.length);";
      // An empty params string ends the loop; destroy relies on this by queueing a request with an
      // empty url.
      script += "  if (params.length == 0) break;";
      // url and host are split on the first space, so a url containing a space would shift the
      // host.
      script += "  var paramArray=params.split(\" \");";
      script += "  var url = paramArray[0];";
      script += "  var host = paramArray[1];";
      script += "  var proxies = FindProxyForURL(url, host);";
      script += "  if (" + LOGD + ") console.log(proxies);";
      script += "  Android.setResult(proxies);";
      script += "}";
      script += "if (" + LOGD + ") console.log(\"exiting js fragment loop\");";
      script += "}";
      script += "</script><body onload =\"findProxyLoop()\">";
      script += "</body></html>";
      // load the html via a data string
      webView.loadDataWithBaseURL(null, script, "text/html", "UTF-8", null);
   }

   //--------------------------------------------------------------------------------
   //                                     findProxy
   //--------------------------------------------------------------------------------

   public String findProxy(String url)
   {
      PacFileRequest request = new PacFileRequest(this, url);
      try
      {
         requestQueue.put(request);
         // Waits until setResult counts the latch down; if interrupted, content stays at whatever
         // the request held.
         request.latch.await();
      }
      catch (InterruptedException e)
      {
         Log.e(TAG, "interrupted waiting for proxy info", e);
      }
      return request.content;
   }

   //--------------------------------------------------------------------------------
   //                                     getResult
   //--------------------------------------------------------------------------------

   /**
    * getResult
    * 
    * The resultBuffer collects debugging output and any error messages from the Javascript webview.
    * The buffer will be empty if there are no detected errors.
    */
   public String getResult()
   {
      return resultBuffer.toString();
   }

   //--------------------------------------------------------------------------------
   //                                     destroy
   //--------------------------------------------------------------------------------

   public void destroy()
   {
      try
      {
         // Queues an empty request so the JavaScript loop exits before the WebView goes away.
         requestQueue.put(new PacFileRequest(this, ""));
      }
      catch (InterruptedException e)
      {
         Log.e(TAG, "interrupted while releasing java bridge", e);
      }
      webView.destroy();
   }

   public boolean isValid()
   {
      // Valid only while nothing was written to the result buffer, that is, no console output or
      // page error was recorded.
      return resultBuffer.length() == 0;
   }

   /**
    * Bridge exposed to the page as "Android"; its methods are called from the WebView's JavaScript
    * thread.
    */
   public static class JsInterface
   {
      private PacFileRequest currentRequest;
      final PacFileProcessor processor;

      public JsInterface(PacFileProcessor processor)
      {
         this.processor = processor;
      }

      /** dnsResolve
       * return null if any error
       */
      @JavascriptInterface
      public String dnsResolve(String host)
      {
         String result = null;
         try
         {
            InetAddress address = InetAddress.getByName(host);
            result = address.getHostAddress();
         }
         catch (UnknownHostException ex)
         {
            Log.e("PacFileProcessor", "error resolving " + host, ex);
         }
         return result;
      }

      /** dnsResolveEx
       * return null if any error
       * else return a semicolon-delimited list (no quotes) of strings containing numeric ip addresses
       */
      @JavascriptInterface
      public String dnsResolveEx(String host)
      {
         String result = null;
         try
         {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            StringBuffer addressStr = new StringBuffer();
            for (InetAddress address : addresses)
            {
               if (addressStr.length() > 0)
                  addressStr.append(";");
               String addr = address.getHostAddress();
               addressStr.append(addr);
            }
            result = addressStr.toString();
         }
         catch (UnknownHostException ex)
         {
            Log.e("PacFileProcessor", "error resolving " + host, ex);
         }
         return result;
      }

      /** myIpAddress
       * return an empty string on any error
       * else return local IP address in numeric form
       */
      @JavascriptInterface
      public String myIpAddress()
      {
         try
         {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            String result = "";
            while (e.hasMoreElements())
            {
               NetworkInterface ni = e.nextElement();
               // Skips interfaces that are down, loopback, point to point or virtual.
               if (ni.isUp() && !ni.isLoopback() && !ni.isPointToPoint() && !ni.isVirtual())
               {
                  Enumeration<InetAddress> addresses = ni.getInetAddresses();
                  while (addresses.hasMoreElements())
                  {
                     InetAddress address = addresses.nextElement();
                     // Returns the first address that is neither loopback nor link local, IPv4 or
                     // IPv6 whichever comes first.
                     if (!address.isLoopbackAddress() && !address.isLinkLocalAddress())
                     {
                        result = address.getHostAddress().toString();
                        return result;
                     }
                  }
               }
            }
            // Empty when no interface qualifies.
            return result;
         }
         catch (SocketException e)
         {
            Log.e("PacFileProcessor", "error getting my ip address", e);
         }
         return "";
      }

      /**
       * getParams Return a space-delimited string containing url and hostname
       */
      @JavascriptInterface
      public String getParams()
      {
         String params = "";
         try
         {
            String url;
            // Blocks until findProxy or destroy supplies a request; the taken request is kept for
            // setResult.
            currentRequest = (PacFileRequest) processor.requestQueue.take();
            url = currentRequest.url;
            if (url.length() > 0)
            {
               int n;
               int index = url.indexOf("//");
               String hostAndEverythingAfter;
               if (index != -1)
               {
                  int offset = index + 2;
                  hostAndEverythingAfter = url.substring(offset, url.length());
               }
               else
               {
                  hostAndEverythingAfter = url;
               }
               // The host ends at a port colon within the authority, else at the first slash, question
               // mark or hash, so the host above becomes "a.com".
               n = -1;
               for (int i = 0; i < hostAndEverythingAfter.length() && n == -1; i++)
                  if ("/?#".indexOf(hostAndEverythingAfter.charAt(i)) != -1)
                     n = i;
               String authority = (n != -1) ? hostAndEverythingAfter.substring(0, n) : hostAndEverythingAfter;
               int colon = authority.indexOf(":");
               if (colon != -1)
                  n = colon;
               String host;
               if (n != -1)
                  host = hostAndEverythingAfter.substring(0, n);
               else
                  host = hostAndEverythingAfter;
               params = url + " " + host;
            }
         }
         catch (InterruptedException e)
         {
            Log.e("PacFileProcessor", "getParams", e);
            params = "";
         }
         Log.d("PacFileProcessor", "leaving getParams");
         return params;
      }

      /**
       * setResult
       */
      @JavascriptInterface
      public void setResult(String value)
      {
         // Must follow a getParams for the same request, or currentRequest is null or belongs to an
         // earlier call.
         currentRequest.content = value;
         currentRequest.latch.countDown();
      }
   }
}
