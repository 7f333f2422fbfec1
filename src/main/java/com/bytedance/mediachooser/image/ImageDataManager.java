package com.bytedance.mediachooser.image;

import java.util.ArrayList;
import java.util.List;

/** Hands a list of image paths too large for a bundle from the chooser to the preview. */
public class ImageDataManager {

    private static final ImageDataManager INSTANCE = new ImageDataManager();

    private final List<String> images = new ArrayList<>();

    public static ImageDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setImages(List<String> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
    }

    public synchronized List<String> getImages() {
        return new ArrayList<>(images);
    }
}
