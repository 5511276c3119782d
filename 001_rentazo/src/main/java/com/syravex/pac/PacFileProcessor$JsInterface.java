package com.syravex.pac;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import rentazo.PacFileRequest;

/**
 * Bridge exposed to the page as "Android"; its methods are called from the WebView's JavaScript
 * thread.
 */
public class PacFileProcessor$JsInterface
{
   private PacFileRequest currentRequest;
   final PacFileProcessor this$0;

   public PacFileProcessor$JsInterface(PacFileProcessor processor)
   {
      this$0 = processor;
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
         currentRequest = (PacFileRequest) this$0.requestQueue.take();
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
