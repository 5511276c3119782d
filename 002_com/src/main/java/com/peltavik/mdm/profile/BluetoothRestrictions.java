/*
 * Declares the Bluetooth restriction profile, serialized by RestrictionSerializer; it gives its
 * own class to the Restrictions base and answers true to isMdmOnly.
 */
package com.peltavik.mdm.profile;

import com.peltavik.adam.R;
import com.peltavik.engine.profile.ProfileFieldConverter;
import com.peltavik.engine.profile.ProfileName;

@ProfileFieldConverter(converter = RestrictionSerializer.class)
@ProfileName(name = "BluetoothRestrictions")
public class BluetoothRestrictions extends Restrictions
{

    @Override protected Class getProfileClass()
    {
        return BluetoothRestrictions.class;
    }

    @Override protected boolean isMdmOnly()
    {
        return true;
    }


    @Override protected int getTypeTitleRes()
    {
        return R.string.bluetooth_profile;
    }
}
