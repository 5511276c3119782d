/*
 * Maps each device restriction to a stable numeric key, a display string resource, the name of a
 * privileged controller method, and a per-constant invoke body that makes that call with the
 * entry's Data. Restrictions.install and uninstall walk a map keyed by these constants and call
 * invoke on each key. Restrictions.markApplied passes getMethodName to the controller's support
 * check and uses showInList to pick summary lines. The nested serializer writes a constant as its
 * numeric key and reads back either a number or a constant name, so stored profiles depend on keys
 * never being renumbered.
 */
package com.peltavik.mdm.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.mdm.profile.Restrictions.Data;

import java.lang.reflect.Type;

/**
 * The Enum RestrictionType.
 */
public enum RestrictionType {
	/**
	 * Most constants pass data.required straight through as the single boolean argument and return
	 * the controller's int status unchanged. Restrictions.install reads 1 as success, 0, -4, -7
	 * and -8 as not supported, and any other value as failure. Keys are sparse (no constant has 2,
	 * 21 or 22, for example), so lookup goes through fromKey rather than ordinal().
	 */
	CAMERA(1, R.string.camera, "setCameraState") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setCameraState(data.required);
		}
	},
	BLUETOOTH(3, R.string.bluetooth, "setBluetooth") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetooth(data.required);
		}
	},
	WIFI(4, R.string.wifi, "setWifi") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setWifi(data.required);
		}
	},
	ROAMING_DATA(5, R.string.roaming_data, "setRoamingData") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setRoamingData(data.required);
		}
	},
	ROAMING_SYNC(6, R.string.roaming_sync, "setRoamingSync") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setRoamingSync(data.required);
		}
	},
	ROAMING_PUSH(7, R.string.roaming_push, "setRoamingPush") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setRoamingPush(data.required);
		}
	},
	ROAMING_VOICE(8, R.string.roaming_voice, "setRoamingVoiceCalls") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setRoamingVoiceCalls(data.required);
		}
	},
	GPS(9, R.string.gps, "setGPSState") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setGPSState(data.required);
		}
	},
	GPS_USER_CHANGE(10, R.string.gps_user, "setGPSStateChange") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setGPSStateChange(data.required);
		}
	},
	MICROPHONE(11, R.string.microphone, "setMicrophoneState") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setMicrophoneState(data.required);
		}
	},
	SD(12, R.string.sdcard, "setSdCardState") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setSdCardState(data.required);
		}
	},
	SD_WRITE(13, R.string.sdcard_write, "setSDCardWrite") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setSDCardWrite(data.required);
		}
	},
	TETHERING(14, R.string.tethering, "setTethering") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setTethering(data.required);
		}
	},
	TETHERING_BLUETOOTH(15, R.string.tethering_bluetooth, "setBluetoothTethering") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothTethering(data.required);
		}
	},
	TETHERING_USB(16, R.string.tethering_usb, "setUsbTethering") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setUsbTethering(data.required);
		}
	},
	TETHERING_WIFI(17, R.string.tethering_wifi, "setWifiTethering") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setWifiTethering(data.required);
		}
	},
	USB_DEBUGGING(18, R.string.usb_debugging, "setUsbDebugging") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setUsbDebugging(data.required);
		}
	},
	USB_MASS_STORAGE(19, R.string.usb_mass_storage, "setUsbMassStorage") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setUsbMassStorage(data.required);
		}
	},
	USB_MEDIA(20, R.string.usb_media, "setUsbMediaPlayerAvailability") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setUsbMediaPlayerAvailability(data.required);
		}
	},
	VOICE_DIALER(23, R.string.voice_dialer, "setVoiceDialer") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setVoiceDialer(data.required);
		}
	},
	HOME_BUTTON(24, R.string.home_button, "setHomeKeyState") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setHomeKeyState(data.required);
		}
	},
	POWER_BUTTON(25, R.string.power_button, "setPowerOff") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setPowerOff(data.required);
		}
	},
	NFC(27, R.string.nfc, "setNFC") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setNFC(data.required);
		}
	},
	SCREEN_CAPTURE(29, R.string.screen_capture, "setScreenCapture") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setScreenCapture(data.required);
		}
	},
	/**
	 * Passes the string field rather than required. During Restrictions.uninstall the shared Data
	 * has data set to null, so this call then receives null.
	 */
	LOCK_SCREEN(31, R.string.lockscreen, "changeLockScreenString") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.changeLockScreenString(data.data);
		}
	},
	WALLPAPER(32, R.string.wallpaper, "setWallpaperChange") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setWallpaperChange(data.required);
		}
	},
	MARKET(38, R.string.market, "setAndroidMarket") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setAndroidMarket(data.required);
		}
	},
	INSTALL_APPS(39, R.string.install_apps, "setApplicationInstallationMode") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setApplicationInstallationMode(data.required);
		}
	},
	NON_MARKET_APPS(42, R.string.non_market_apps, "setAllowNonMarketApps") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setAllowNonMarketApps(data.required);
		}
	},
	CLIPBOARD(43, R.string.clipboard, "setClipboard") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setClipboard(data.required);
		}
	},
	YOU_TUBE(44, R.string.youtube, "setYouTube") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setYouTube(data.required);
		}
	},
	BROWSER(47, R.string.browser, "setAndroidBrowser") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setAndroidBrowser(data.required);
		}
	},
	BROWSER_AUTO_FILL(48, R.string.browser_auto_fill, "setBrowserAutoFillSetting") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBrowserAutoFillSetting(data.required);
		}
	},
	BROWSER_FRAUD(49, R.string.browser_fraud, "setBrowserForceFraudWarningSetting") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBrowserForceFraudWarningSetting(data.required);
		}

		// Reverses the default rule. markApplied lists an entry only when showInList is false, so
		// this constant is listed when required is true.
		@Override
		public boolean showInList(Data data) {
			return !data.required;
		}
	},
	BROWSER_JAVASCRIPT(50, R.string.browser_javascript, "setBrowserJavaScriptSetting") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBrowserJavaScriptSetting(data.required);
		}
	},
	BROWSER_POPUP(51, R.string.browser_popup, "setBrowserPopupsSetting") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBrowserPopupsSetting(data.required);
		}
	},
	BROWSER_COOKIES(52, R.string.browser_cookies, "setBrowserCookiesSetting") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			// Ignores required and derives the flag from the string field. Any value other than
			// exactly "Never" gives true, including null: TextUtils.equals(null, "Never") is
			// false, so uninstall's Data passes true. "never" in lower case also gives true.
			return controller.setBrowserCookiesSetting(!TextUtils.equals(data.data, "Never"));
		}
	},
	OTA_UPGRADE(61, R.string.ota_upgrade, "setOTAUpgrade") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setOTAUpgrade(data.required);
		}
	},
	BACKGROUND_DATA(62, R.string.background_data, "setBackgroundData") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBackgroundData(data.required);
		}
	},
	MOCK_LOCATION(63, R.string.mock_location, "setMockLocation") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setMockLocation(data.required);
		}
	},
	/**
	 * Shares its string resource and method name with BLUETOOTH but has its own key, 64. A profile
	 * holding both keys calls setBluetooth twice, each time with its own Data.
	 */
	BLUETOOTH_ENABLED(64, R.string.bluetooth, "setBluetooth") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetooth(data.required);
		}
	},
	BLUETOOTH_PAIRING(65, R.string.bluetooth_pairing, "setBluetoothPairingState") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothPairingState(data.required);
		}
	},
	BLUETOOTH_DISCOVERABLE(66, R.string.bluetooth_discoverable, "setBluetoothDiscoverableState") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothDiscoverableState(data.required);
		}
	},
	BLUETOOTH_LIMITED_DISCOVERABLE(67, R.string.bluetooth_limited_discoverable, "setBluetoothLimitedDiscoverableState") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothLimitedDiscoverableState(data.required);
		}
	},
	BLUETOOTH_DESKTOP(68, R.string.bluetooth_desktop, "setBluetoothDesktopConnectivityState") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothDesktopConnectivityState(data.required);
		}
	},
	BLUETOOTH_DATA_TRANSFER(69, R.string.bluetooth_data_transfer,
			"setBluetoothAllowBluetoothDataTransfer") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothAllowBluetoothDataTransfer(data.required);
		}
	},
	BLUETOOTH_LOG(70, R.string.bluetooth_log, "setBluetoothLog") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothLog(data.required);
		}
	},
	BLUETOOTH_OUTGOING_CALLS(71, R.string.bluetooth_outgoing_calls,
			"setBluetoothHeadsetAllowOutgoingCalls") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothHeadsetAllowOutgoingCalls(data.required);
		}
	},
	BLUETOOTH_AUDIO_DISTRIBUTION(72, R.string.bluetooth_audio_distribution,
			"setBluetoothAdvancedAudioDistributionProfile") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothAdvancedAudioDistributionProfile(data.required);
		}
	},
	BLUETOOTH_REMOTE(73, R.string.bluetooth_remote, "setBluetoothAudioVideoRemoteControlProfile") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothAudioVideoRemoteControlProfile(data.required);
		}
	},
	BLUETOOTH_HANDS_FREE(74, R.string.bluetooth_hands_free, "setBluetoothHandsFreeProfile") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothHandsFreeProfile(data.required);
		}
	},
	BLUETOOTH_HEADSET(75, R.string.bluetooth_headset, "setBluetoothHeadsetProfile") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothHeadsetProfile(data.required);
		}
	},
	BLUETOOTH_PHONEBOOK(76, R.string.bluetooth_phonebook, "setBluetoothPhoneBookAccessProfile") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothPhoneBookAccessProfile(data.required);
		}
	},
	BLUETOOTH_SERIAL_PORT(77, R.string.bluetooth_serial_port, "setBluetoothSerialPortProfile") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothSerialPortProfile(data.required);
		}
	},
	BLUETOOTH_PRINTING(78, R.string.bluetooth_printing, "setBluetoothBasicPrintingProfile") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothBasicPrintingProfile(data.required);
		}
	},
	BLUETOOTH_DIALUP(79, R.string.bluetooth_dialup, "setBluetoothDialupNetworkingProfile") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothDialupNetworkingProfile(data.required);
		}
	},
	BLUETOOTH_FILE_TRANSFER(80, R.string.bluetooth_file_transfer, "setBluetoothFileTransferProfile") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothFileTransferProfile(data.required);
		}
	},
	BLUETOOTH_SIM(81, R.string.bluetooth_sim, "setBluetoothSIMAccessProfile") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBluetoothSIMAccessProfile(data.required);
		}
	},
	CELLULAR_DATA(82, R.string.cell_data, "setCellularData") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setCellularData(data.required);
		}
	},
	BACKUP(87, R.string.backup, "setBackup") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setBackup(data.required);
		}
	},
	UNINSTALL_APPS(91, R.string.uninstall_apps, "setApplicationUninstallationMode") {
		@Override
		int invoke(IPrivilegedOpController controller, Data data) {
			return controller.setApplicationUninstallationMode(data.required);
		}
	};

	/**
	 * Log tag shared by the serializer and fromKey.
	 */
	private static final String TAG = "RestrictionType";

	/** The Constant SERIALIZER. */
	public static final RestrictionSerializer SERIALIZER = new RestrictionSerializer();

	/**
	 * Json serializer/deserializer
	 */
	public static class RestrictionSerializer implements JsonDeserializer<RestrictionType>,
			/**
			 * Registered with Gson as a type adapter, this pair fixes the wire form of a
			 * restriction to its integer key instead of Gson's default enum-name form.
			 */
			JsonSerializer<RestrictionType> {
		/*
		 * (non-Javadoc)
		 * 
		 * @see com.google.gson.JsonSerializer#serialize(java.lang.Object,
		 * java.lang.reflect.Type, com.google.gson.JsonSerializationContext)
		 */
		@Override
		public JsonElement serialize(RestrictionType src, Type typeOfSrc, JsonSerializationContext context) {
			// Logs each constant as it is written, at verbose level.
			Log.v(TAG, "serialize: " + src);
			// Writes the key as a JSON number. For example, WIFI becomes 4 and BROWSER_COOKIES
			// becomes 52.
			return new JsonPrimitive(Integer.valueOf(src.getKey()));
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement,
		 * java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
		 */
		@Override
		public RestrictionType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			// Logs the raw element before parsing.
			Log.v(TAG, "deserialize: " + json);
			// Tries the numeric form first. A JSON number such as 4, or a string that parses as an
			// int such as "4", resolves through fromKey.
			try {
				// For a string primitive like "WIFI", getAsInt throws NumberFormatException, which
				// sends control to the name fallback. Other exception types from getAsInt are not
				// caught here and propagate to Gson.
				final int key = json.getAsInt();
				// A well-formed number with no matching key returns null from fromKey. No name
				// lookup is tried for it, so 2 yields null.
				return RestrictionType.fromKey(key);
			} catch (NumberFormatException e) {
				try {
					// Name fallback. valueOf is case-sensitive and needs the exact constant name,
					// so "WIFI" matches and "wifi" throws IllegalArgumentException, which is
					// swallowed.
					return RestrictionType.valueOf(json.getAsString());
				} catch (IllegalArgumentException ee) {
				}
			}

			// Reached only when both the numeric and the name lookups fail. The map entry then
			// gets a null key, which install, uninstall and markApplied see.
			return null;
		}
	}

	/** The key. */
	private final int key;
	/** The string id. */
	private final int stringId;
	/** The name of the privileged method. */
	private final String methodName;

	/**
	 * Instantiates a new restriction type.
	 * 
	 * @param key
	 *            the key
	 * @param stringId
	 *            the string id
	 * @param method
	 *            the method
	 */
	private RestrictionType(int key, int stringId, String method) {
		// The key must be unique across constants. fromKey returns the first match in declaration
		// order, so a duplicate would make the later constant unreachable from stored JSON.
		this.key = key;
		// An Android string resource id, resolved only when getLocalizedString is called.
		this.stringId = stringId;
		// Set by hand next to the call in invoke. Only this string is used by the support check in
		// markApplied; invoke makes its own call.
		this.methodName = method;
	}

	/**
	 * Gets the key.
	 * 
	 * @return the key
	 */
	public int getKey() {
		// This value is what the serializer writes and fromKey matches. Changing it breaks
		// profiles that were already stored.
		return key;
	}

	/**
	 * Gets the name of the method.
	 * 
	 * @return the method name
	 */
	public String getMethodName() {
		// Handed to the controller's isMethodSupportedOnDevice in Restrictions.markApplied, so it
		// must name the controller method exactly.
		return methodName;
	}

	/**
	 * Invoke.
	 * 
	 * @param controller
	 *            the controller
	 * @param data
	 *            the data
	 * @return the int
	 */
	abstract int invoke(IPrivilegedOpController controller, Data data);

	/**
	 * Gets the localized string.
	 * 
	 * @param context
	 *            the context
	 * @return the localized string
	 */
	public String getLocalizedString(Context context) {
		// Needs a live Context. BLUETOOTH and BLUETOOTH_ENABLED resolve to the same text.
		return context.getString(stringId);
	}

	/**
	 * From key.
	 * 
	 * @param key
	 *            the key
	 * @return the restriction type
	 */
	public static RestrictionType fromKey(int key) {
		// Linear scan of values(), which clones the constant array on every call. That cost is
		// acceptable for about sixty constants.
		for (RestrictionType em : values()) {
			if (em.getKey() == key) {
				return em;
			}
		}

		// Logs unknown keys at debug level and returns null rather than throwing, so callers must
		// check for null.
		Log.d(TAG, "key not found: " + key);
		return null;
	}

	/**
	 * Whether or not to show in the Profile summary list
	 * 
	 * @param data
	 *            the data
	 * @return true, if successful
	 */
	public boolean showInList(Data data) {
		// Default rule: an entry with required set to false makes this return false, and
		// markApplied then adds it to the summary.
		return data.required;
	}
}
