/*
 * Builds a lookup table from SecureSettings.ScreenType ordinals to switch labels: LARGE maps to 1,
 * MED to 2 and SMALL to 3. Any other constant stays 0, so a switch on the table value falls to its
 * default for those constants.
 */
package rentazo;

import com.syravex.launcher.secure.SecureSettings;

public class ScreenTypeSwitchMap {
    // Maps each screen type's ordinal to its switch case index
    public static final int[] $SwitchMap$com$syravex$launcher$secure$SecureSettings$ScreenType = new int[SecureSettings.ScreenType.values().length];

    static {
        // Each entry sits in its own try, so if a constant is missing at run time, the
        // NoSuchFieldError is skipped and the remaining entries are still filled.
        try {
            $SwitchMap$com$syravex$launcher$secure$SecureSettings$ScreenType[SecureSettings.ScreenType.SCREEN_TYPE_LARGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syravex$launcher$secure$SecureSettings$ScreenType[SecureSettings.ScreenType.SCREEN_TYPE_MED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syravex$launcher$secure$SecureSettings$ScreenType[SecureSettings.ScreenType.SCREEN_TYPE_SMALL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
