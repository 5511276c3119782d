/*
 * Subclassing TypeToken keeps the generic map's type arguments available to Gson at runtime.
 */
package com.peltavik.mdm.profile;

import com.google.gson.reflect.TypeToken;
import com.peltavik.engine.utilities.IgnoreNullMap;

final class RestrictionMapTypeToken
        extends TypeToken<IgnoreNullMap<RestrictionType, Restrictions.Data>> {
}
