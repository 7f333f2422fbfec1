package com.ss.android.framework.resource;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects what a page opens (anything Closeable) and closes it all when the page releases it.
 */
public class ActivityResourceHolder {

    private final List<Closeable> resources = new ArrayList<>();

    public synchronized void add(Closeable resource) {
        if (resource != null) {
            resources.add(resource);
        }
    }

    public synchronized void release() {
        for (Closeable resource : resources) {
            try {
                resource.close();
            } catch (IOException e) {
                // closing the rest
            }
        }
        resources.clear();
    }
}
