package com.ss.android.application.app.mine;

/**
 * A row of the language menu: the header (type 2) or a language (type 1), with whether the user
 * picked it.
 */
public class LanguageItem {

    private String title;
    private int type;
    private Boolean selected = Boolean.FALSE;

    public String getDisplayName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getViewType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
