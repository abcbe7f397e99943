/*
 * A Gson type token for a map from strings to strings, used for deserializing.
 */
package com.up10.iptv.ai;

import java.util.Map;

import com.google.gson.reflect.TypeToken;

public final class AiCatalog$load$1$3 extends TypeToken<Map<String, ? extends String>> {
}
