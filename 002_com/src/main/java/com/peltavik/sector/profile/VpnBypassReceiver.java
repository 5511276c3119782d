/*
 * Receives a broadcast whose "bypass_xml" extra holds XML, flattens that XML into a map from
 * element name to text, and reports the map as a "Notification" heartbeat status of type
 * "VpnBypass". Vpn.install enables this component only when bypass SSIDs are configured.
 */
package com.peltavik.sector.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VpnBypassReceiver extends BroadcastReceiver {

	private static final String TAG = "VpnBypassReceiver";
	private static final String BYPASS_XML_KEY = "bypass_xml";
	private static final String UTF8 = "utf-8";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String vpnByPassXML = intent.getStringExtra(BYPASS_XML_KEY);
		
		HashMap<String, String> data = new HashMap<String, String>();
		
		try{
			final XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
			final XmlPullParser parser = xmlFactoryObject.newPullParser();

			// The string is encoded as UTF-8 and the parser is told the same encoding, so both
			// sides agree.
			InputStream stream = new ByteArrayInputStream(vpnByPassXML.getBytes(UTF8));

			parser.setInput(stream,UTF8);
			int event = parser.getEventType();
			// Holds the latest text node until an end tag consumes it.
			String text = null;
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG:
					// btw, this is a good place to add an empty string for an
					// element
					// if it has no any attributes
					break;
				case XmlPullParser.TEXT:
					text =  parser.getText();
					break;
				case XmlPullParser.END_TAG:
					// Pairs each end tag with the latest non-empty text, e.g. <ssid>Office</ssid>
					// yields "ssid" -> "Office"; a repeated element name overwrites the earlier
					// value.
					if (!TextUtils.isEmpty(text)){
						data.put(parser.getName(), text);
						text = null;
					}
					break;
				}
					event = parser.next();
			}
		}
		catch(XmlPullParserException e){
			// Parse errors are only logged; whatever entries were collected before the error are
			// still sent below.
			Log.e(TAG, "XmlPullParserException", e);
		}
		catch(UnsupportedEncodingException e){
			Log.e(TAG, "UnsupportedEncodingException", e);
		}
		catch(IOException e){
			Log.e(TAG, "IOException", e);
		}
		
		// Sent after every broadcast, even when the map is empty.
		HeartbeatStatus status = HeartbeatStatus.forCommand("Notification");
		status.put("Type", "VpnBypass");
		status.put("Data", data);
		HeartbeatRequest.sendStatusSafely(status, null);
	}
}
