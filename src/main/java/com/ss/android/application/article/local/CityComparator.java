package com.ss.android.application.article.local;

import java.util.Comparator;

/** Orders cities by their shown name, ignoring case; cities without a name go last. */
public class CityComparator implements Comparator<City> {
    @Override
    public int compare(City a, City b) {
        String x = a.getIndexName();
        String y = b.getIndexName();
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : 1) : -1;
        }
        return x.compareToIgnoreCase(y);
    }
}
