/*
 * Implements the c callbacks by turning each reading into an EventHelper event and reporting it
 * with the Context given at construction; the RAM and traffic readings are labelled "background"
 * or "frontend" by their flag.
 */
package com.ss.android.application.app.core;

import android.content.Context;

import com.bytedance.framwork.core.monitor.c;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;

public class MonitorReporter implements c {

    private Context context;

    public MonitorReporter(Context context) {
        this.context = context;
    }

    /**
     * 返回ram信息
     *
     * @param background 是否是后台
     */
    @Override
    public void a(float pssMB, float heapMB, boolean background) {
        EventHelper.RamEvent ramEvent = null;
        if (background) {
            // The pss value is truncated toward zero, e.g. 123.9 becomes 123.
            ramEvent = new EventHelper.RamEvent(Double.valueOf(pssMB).longValue(), "background");
        } else {
            ramEvent = new EventHelper.RamEvent(Double.valueOf(pssMB).longValue(), "frontend");

        }
        EventReporter.report(context, ramEvent);
    }

    /**
     * 返回流量信息
     *
     * @param background 是否是后台
     */
    @Override
    public void b(float wifi, float mobile, boolean background) {
        // The per-network values are divided by 1024 and truncated, while the total is the
        // undivided sum: wifi 3072 and mobile 1024 give total 4096, wifi 3 and mobile 1.
        double mobileMB = (mobile * 1.0) / 1024.0;
        double wifiMB = (wifi * 1.0) / 1024.0;
        long totalFlow = Double.valueOf(wifi + mobile).longValue();
        EventHelper.TrafficOccupyEvent trafficOccupyEvent = null;
        if (background) {
            trafficOccupyEvent = new EventHelper.TrafficOccupyEvent(totalFlow, Double.valueOf(wifiMB).longValue(), Double.valueOf(mobileMB).longValue(), "background");
        } else {
            trafficOccupyEvent = new EventHelper.TrafficOccupyEvent(totalFlow, Double.valueOf(wifiMB).longValue(), Double.valueOf(mobileMB).longValue(), "frontend");
        }

        EventReporter.report(context, trafficOccupyEvent);
    }

    @Override
    public void a(float free, float total, float percent) {
        // The event takes free, percent and total in that order, each truncated, so 45.7 percent
        // is sent as 45.
        EventHelper.DiskSizeEvent diskSizeEvent = new EventHelper.DiskSizeEvent(Double.valueOf(free).longValue(), Double.valueOf(percent).longValue(), Double.valueOf(total).longValue());
        EventReporter.report(context, diskSizeEvent);

    }

}
