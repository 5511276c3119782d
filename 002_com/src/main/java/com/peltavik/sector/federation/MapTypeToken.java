package com.peltavik.sector.federation;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Captures Map<String, Integer> as a generic Type for Gson decoding.
 */
final class MapTypeToken extends TypeToken<Map<String, Integer>> {}
