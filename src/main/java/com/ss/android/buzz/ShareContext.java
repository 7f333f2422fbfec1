package com.ss.android.buzz;

import java.io.Serializable;

/** What the share menu may offer for an item; a plain context allows sharing. */
public class ShareContext implements Serializable {

    public boolean canShare() {
        return true;
    }
}
