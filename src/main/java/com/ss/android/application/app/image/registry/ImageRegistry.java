package com.ss.android.application.app.image.registry;

import com.ss.android.framework.image.ImageAdapter;
import com.ss.android.framework.image.ImageInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The image url adapters, asked in the order they were registered.
 */
public class ImageRegistry {

    private static final ImageRegistry INSTANCE = new ImageRegistry();

    private final List<ImageAdapter> adapters = new CopyOnWriteArrayList<>();

    public static ImageRegistry getInstance() {
        return INSTANCE;
    }

    public void register(ImageAdapter adapter) {
        if (adapter != null && !adapters.contains(adapter)) {
            adapters.add(adapter);
        }
    }

    /**
     * The first url an adapter gives for the image, or null when none does.
     */
    public String getUrl(ImageInfo info) {
        for (ImageAdapter adapter : adapters) {
            String url = adapter.getUrl(info);
            if (url != null && !url.isEmpty()) {
                return url;
            }
        }
        return null;
    }
}
