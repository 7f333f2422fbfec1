/*
 * Each call builds a new map from five API hosts, as they were set at class load, to short alias
 * strings.
 */
package com.ss.android.framework.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps API hosts to their short aliases.
 */
public class ParamAliases extends ApiEndpoints {

  public static Map<String, String> getHostAliases() {
    Map<String, String> map = new HashMap<String, String>();
    map.put(iHost, "i");
    map.put(isubHost, "isub");
    map.put(channelHost, "ichannel");
    map.put(logHost, "log");
    map.put(monHost, "mon");
    return map;
  }
}
