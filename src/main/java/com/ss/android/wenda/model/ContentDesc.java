package com.ss.android.wenda.model;

import com.ss.android.framework.image.Image;

import java.util.ArrayList;

/**
 * A question's description: its text and images, as thumbnails and at full size.
 */
public class ContentDesc {
    public String text;
    public ArrayList<Image> thumb_image_list;
    public ArrayList<Image> large_image_list;
}
