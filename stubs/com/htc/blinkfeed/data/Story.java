// Stands in for the HTC BlinkFeed plugin SDK (com.htc.blinkfeed), which no registry serves: it holds the app's providers
// and the data they build; with no BlinkFeed host on this device nothing reads them from outside.
// Story: one entry of a timeline.
package com.htc.blinkfeed.data;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Story {
    public enum Type { TEXT, PHOTO }

    public static class Cover {
        private String highQualityImage;
        private String normalQualityImage;

        public void setHighQualityImage(String url) {
            highQualityImage = url;
        }

        public String getHighQualityImage() {
            return highQualityImage;
        }

        public void setNormalQualityImage(String url) {
            normalQualityImage = url;
        }

        public String getNormalQualityImage() {
            return normalQualityImage;
        }
    }

    public static class Publisher {
        private String id;
        private String name;

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private String id;
    private Type type = Type.TEXT;
    private boolean highlight;
    private String title;
    private long created;
    private Intent action;
    private String icon;
    private final Cover cover = new Cover();
    private final Publisher publisher = new Publisher();
    private final List<String> filters = new ArrayList<>();

    /** Adds a filter the story belongs to. */
    public void addFilter(String filterId) {
        if (filterId != null && !filters.contains(filterId)) {
            filters.add(filterId);
        }
    }

    public List<String> getFilters() {
        return Collections.unmodifiableList(filters);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** Creation time in ms. */
    public void setCreated(long created) {
        this.created = created;
    }

    public long getCreated() {
        return created;
    }

    /** What a tap on the story opens. */
    public void setAction(Intent action) {
        this.action = action;
    }

    public Intent getAction() {
        return action;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public Cover getCover() {
        return cover;
    }

    public Publisher getPublisher() {
        return publisher;
    }
}
