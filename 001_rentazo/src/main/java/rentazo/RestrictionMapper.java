/*
 * Translates setting keys into method names on an IPrivilegedOpController and calls the matching
 * method through reflection. A lazily built static table maps each key to a method name.
 * applySetting looks the name up, uses the value text to choose whether to try the int or boolean
 * overload first, and falls back through the other types when a signature does not exist.
 * isDirectKey separately flags a fixed set of keys by case-insensitive match. The result is the
 * Integer the invoked method returns, 0 when it returns null, or -4 when no method applies.
 */
package rentazo;

import android.text.TextUtils;

import com.syravex.common.ReflectionHelper;
import com.syravex.privileged.types.IPrivilegedOpController;

import java.util.HashMap;

public class RestrictionMapper {

	/**
	 * Raw map from setting key to controller method name; it stays null until the first lookup
	 * fills it through initMethodTable.
	 */
	private static HashMap keyToMethod;
	
	/**
	 * A null key returns null without building the table; otherwise the lookup is case-sensitive,
	 * so "Camera" finds nothing while "camera" yields "setCameraState".
	 */
	private static String lookupMethodName(String key){
		String result = null;
		if (key != null){
			initMethodTable();
				
			result = (String)keyToMethod.get(key);
		}
		return result;
	}
	
	/**
	 * Some of the settings are meant to be applied directly through key-value.
	 * i.e. forceEncryptedSDStorage, forceEncryptedStorage, browserForceFraudWarning and bluetoothLimitedDiscoverable
	 */
	public static boolean isDirectKey(String key){
		// A null key throws NullPointerException; unlike lookupMethodName, the comparison ignores
		// case.
		return (key.equalsIgnoreCase("forceEncryptedSDStorage") || key.equalsIgnoreCase("forceEncryptedStorage")
				|| key.equalsIgnoreCase("browserForceFraudWarning") || key.equalsIgnoreCase("bluetoothLimitedDiscoverable"));
	}
	
	/**
	 * Returns -4 when the key has no method name, or when a RuntimeException escapes the
	 * reflective calls; intResValue and boolResValue are the forms passed to the int and boolean
	 * overloads, while the String overload gets value itself.
	 */
	public static int applySetting(IPrivilegedOpController controller, String key, String value, int intResValue, boolean boolResValue){
		int result = 0;
		String method  = lookupMethodName(key);
		if (TextUtils.isEmpty(method)){
			result = -4;
		}
		else{
			// it is tricky, because the based interface idea could not work here simply as one method name may overloaded.
			// so we use an ugly technique here, by trying the possible types explicitly.
			// firstly use value to find if it is an integer or not.
			boolean isIntType = true;
			// A value of "5" parses and selects the int-first path; "true", "abc" or null fail to
			// parse and select the boolean-first path.
			try
			{
				Integer.parseInt(value);
			}
			catch(Exception e)
			{
				isIntType = false;
			}
			
			try{
				Object ret = null;
				if (isIntType){
					try{
						ret = ReflectionHelper.invokeMethod2(controller, IPrivilegedOpController.class, method, new Class[]{int.class}, intResValue);
					}
					catch(RuntimeException e){
						// Only a missing int overload moves on to the boolean attempt; any other
						// failure is rethrown and ends as -4 below.
						if (e.getCause() instanceof NoSuchMethodException){
							// try to secondary parameter type.
							try{
								ret = ReflectionHelper.invokeMethod2(controller, IPrivilegedOpController.class, method, new Class[]{boolean.class}, boolResValue);
							}
							catch(RuntimeException e1){
								// This condition tests the int attempt's exception, which already
								// wraps NoSuchMethodException, so the String overload with the raw
								// text follows whenever the boolean attempt throws.
								if (e.getCause() instanceof NoSuchMethodException){
									// try to secondary parameter type
									ret = ReflectionHelper.invokeMethod2(controller, IPrivilegedOpController.class, method, new Class[]{String.class}, value);
								}
								else
									throw e1;
							}
						}
						else 
							throw e;
					}
				}else{
					try{
						ret = ReflectionHelper.invokeMethod2(controller, IPrivilegedOpController.class, method, new Class[]{boolean.class}, boolResValue);
					}
					catch(RuntimeException e){
						// Only a missing boolean overload falls back to the String form; other
						// failures are rethrown.
						if (e.getCause() instanceof NoSuchMethodException){
							String strParam = value;
							// special handling for those methods with string type parameter
							if (key.equalsIgnoreCase("softwareLockText")){
								if (value.equalsIgnoreCase("true"))
									strParam = "";
							}
							ret = ReflectionHelper.invokeMethod2(controller, IPrivilegedOpController.class, method, new Class[]{String.class}, strParam);
						}else 
							throw e;
					}
				}
				// A null return leaves result at 0; a non-Integer return throws
				// ClassCastException, which the catch below turns into -4.
				if (ret != null)
					result = (Integer)ret;
			}
			catch(RuntimeException e){
				result = -4;
			}
		}
		
		return result;
	}
	
	/**
	 * Fills the table only on the first call and reuses it afterwards; each key maps to one name,
	 * so overloads are told apart only by the parameter type tried in applySetting.
	 */
	private static void initMethodTable(){
		if (keyToMethod == null){
			keyToMethod = new HashMap();
			
			keyToMethod.put("appInstallation", "setApplicationInstallationMode");
			keyToMethod.put("appUninstallation", "setApplicationUninstallationMode");
			keyToMethod.put("bluetoothActivityLog", "setBluetoothLog");
			keyToMethod.put("bluetoothAdvancedAudio", "setBluetoothAdvancedAudioDistributionProfile");
			keyToMethod.put("bluetoothAllDataTransfer", "setBluetoothAllowBluetoothDataTransfer");
			keyToMethod.put("bluetoothAVRemoteControl", "setBluetoothAudioVideoRemoteControlProfile");
			keyToMethod.put("bluetoothBasicPrinting", "setBluetoothBasicPrintingProfile");
			keyToMethod.put("bluetoothDesktopPairing", "setBluetoothDesktopConnectivityState");
			keyToMethod.put("bluetoothDialUp", "setBluetoothDialupNetworkingProfile");
			keyToMethod.put("bluetoothDiscoverable", "setBluetoothDiscoverableState");
			keyToMethod.put("bluetoothFileTransfer", "setBluetoothFileTransferProfile");
			keyToMethod.put("bluetoothHandsFree", "setBluetoothHandsFreeProfile");
			keyToMethod.put("bluetoothHeadset", "setBluetoothHeadsetProfile");			
			keyToMethod.put("bluetoothOutgoingCalls", "setBluetoothHeadsetAllowOutgoingCalls");
			keyToMethod.put("bluetoothParing", "setBluetoothPairingState");
			keyToMethod.put("bluetoothPhoneBook", "setBluetoothPhoneBookAccessProfile");
			keyToMethod.put("bluetoothSerialPort", "setBluetoothSerialPortProfile");
			keyToMethod.put("bluetoothSIM", "setBluetoothSIMAccessProfile");
			keyToMethod.put("browser", "setAndroidBrowser");
			keyToMethod.put("browserAcceptCookies", "setBrowserCookiesSetting");
			keyToMethod.put("browserAllowAutoFill", "setBrowserAutoFillSetting");
			keyToMethod.put("browserAllowJavaScript", "setBrowserJavaScriptSetting");
			keyToMethod.put("browserAllowPopups", "setBrowserPopupsSetting");
			keyToMethod.put("browserForceFraudWarning", "setBrowserForceFraudWarningSetting");
			keyToMethod.put("camera", "setCameraState");
			keyToMethod.put("dataRoaming", "setRoamingData");
			keyToMethod.put("disableCellularData", "setCellularData");
			keyToMethod.put("factoryReset", "setFactoryReset");
			keyToMethod.put("googlePlay", "setAndroidMarket");
			keyToMethod.put("homeKey", "setHomeKeyState");
			keyToMethod.put("mic", "setMicrophoneState");
			keyToMethod.put("nfc", "setNFC");
			keyToMethod.put("nonMarketApps", "setAllowNonMarketApps");
			keyToMethod.put("powerButton", "setPowerOff");
			keyToMethod.put("screenShot", "setScreenCapture");
			keyToMethod.put("sdcard", "setSdCardState");
			keyToMethod.put("sdcardWrite", "setSDCardWrite");
			keyToMethod.put("tethering", "setTethering");
			keyToMethod.put("tetheringBluetooth", "setBluetoothTethering");
			keyToMethod.put("tetheringUsb", "setUsbTethering");
			keyToMethod.put("tetheringWifi", "setWifiTethering");
			keyToMethod.put("usbDebug", "setUsbDebugging");
			keyToMethod.put("usbMedia", "setUsbMediaPlayerAvailability");
			keyToMethod.put("usbStorage", "setUsbMassStorage");
			keyToMethod.put("voiceDialing", "setVoiceDialer");
			keyToMethod.put("voiceRoaming", "setRoamingVoiceCalls");
			keyToMethod.put("youTube", "setYouTube");
			keyToMethod.put("geoRoamDataSync", "setRoamingSync");
			keyToMethod.put("geoRoamDataPush", "setRoamingPush");
			keyToMethod.put("geoGPSState", "setGPSState");
			// The only entry whose String argument is altered in applySetting.
			keyToMethod.put("softwareLockText", "changeLockScreenString");
			keyToMethod.put("softwareChangeWallpaper", "setWallpaperChange");
			keyToMethod.put("cloudBackup", "setBackup");
			keyToMethod.put("softwareClipAllow", "setClipboard");
			keyToMethod.put("softwareMiscOTAUpgrade", "setOTAUpgrade");
			keyToMethod.put("softwareMiscDisableBackData", "setBackgroundData");
			keyToMethod.put("softwareMiscMockLocations", "setMockLocation");
			keyToMethod.put("bluetooth", "setBluetooth");
			keyToMethod.put("wifi", "setWifi");
		}
	}
}
