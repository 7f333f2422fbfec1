/*
 * Speed-test task. It fetches the test config as a string from a fixed endpoint and runs each item
 * as one HTTP request, chosen by its method and by whether common params are added. Request
 * failures are logged, not thrown; isEnabled reports false.
 */
package com.ss.android.framework.speedtest;

import com.bytedance.ies.speedtest.core.AbsSpeedTest;
import com.bytedance.ies.speedtest.core.SpeedTestItem;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.utils.kit.Logger;

import java.util.List;

import org.json.JSONArray;

public class SpeedTestTask extends AbsSpeedTest<SpeedTestItem> {
    @Override
    public String fetchTestConfig() {
        try {
            // Returns null when the request throws, after logging the URL.
            return HttpClient.getInstance().get("http://api.speedtest.example/testidc/?from=app");
        } catch (Exception e) {
            Logger.warn("SpeedTest", "http://api.speedtest.example/testidc/?from=app", e);
        }
        return null;
    }

    @Override
    public List<SpeedTestItem> parseItems(JSONArray jsonArray) {
        return null;
    }

    @Override
    public void runTest(SpeedTestItem speedTestItem) {
        try {
            // The method is matched ignoring case, so "get" and "GET" both work; any other method
            // sends nothing. The response is not read.
            if ("GET".equalsIgnoreCase(speedTestItem.method)) {
                if (speedTestItem.withCommonParams) {
                    HttpClient.getInstance().getWithCommonParams(speedTestItem.url, speedTestItem.headers);
                } else {
                    HttpClient.getInstance().getDirect(speedTestItem.url, speedTestItem.headers);
                }
            } else if ("POST".equalsIgnoreCase(speedTestItem.method)) {
                if (speedTestItem.withCommonParams) {
                    HttpClient.getInstance().postWithCommonParams(speedTestItem.url, speedTestItem.body, speedTestItem.headers);
                } else {
                    HttpClient.getInstance().postDirect(speedTestItem.url, speedTestItem.body, speedTestItem.headers);
                }
            }
        } catch (Exception e) {
            Logger.warn("SpeedTest", speedTestItem.url, e);
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
