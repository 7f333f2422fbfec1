/*
 * A statistic event whose tag name is the string given at construction, and the field is transient
 * so serializers that honour the modifier skip it.
 */
package com.ss.android.application.ugc;

import com.ss.android.framework.statistic.event.TagEvent;

public class TagNameEvent extends TagEvent {
    private final transient String tagName;

    public TagNameEvent(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String getTagName() {
        return tagName;
    }
}
