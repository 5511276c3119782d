package com.peltavik.mdm.profile;

import com.peltavik.adam.R;
import com.peltavik.engine.profile.ProfileFieldConverter;
import com.peltavik.engine.profile.ProfileName;

/**
 * Restriction fields are serialized by RestrictionSerializer; unlike Bluetooth this applies beyond
 * MDM-only devices.
 */
@ProfileFieldConverter(converter = RestrictionSerializer.class)
@ProfileName(name = "HardwareRestrictions")
public class HardwareRestrictions extends Restrictions
{

    @Override protected Class getProfileClass()
    {
        return HardwareRestrictions.class;
    }

    @Override protected boolean isMdmOnly()
    {
        return false;
    }


    @Override protected int getTypeTitleRes()
    {
        return R.string.hardware_profile;
    }
}
