// Stands in for the maker's speed-test item (com.bytedance.ies.speedtest.core.SpeedTestItem): one request to time.
package com.bytedance.ies.speedtest.core;

import java.util.Map;

public class SpeedTestItem {
    public String method;
    public String url;
    public Map<String, String> headers;
    public String body;
    public boolean withCommonParams;
}
