/*
 * Declares the SoftwareRestrictions profile on the shared Restrictions base, converted by
 * RestrictionSerializer; it supplies its own class, its title resource and marks itself MDM only.
 */
package com.peltavik.mdm.profile;

import com.peltavik.adam.R;
import com.peltavik.engine.profile.ProfileFieldConverter;
import com.peltavik.engine.profile.ProfileName;

@ProfileFieldConverter(converter = RestrictionSerializer.class)
@ProfileName(name = "SoftwareRestrictions")
public class SoftwareRestrictions extends Restrictions {

    @Override
    protected Class getProfileClass() {
        return SoftwareRestrictions.class;
    }

    @Override
    protected boolean isMdmOnly() {
        return true;
    }

    @Override
    protected int getTypeTitleRes() {
        return R.string.software_profile;
    }
}
