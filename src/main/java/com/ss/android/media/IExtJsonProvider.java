package com.ss.android.media;

import org.json.JSONObject;

/** A page that hands its extra event params (as JSON) to what it hosts. */
public interface IExtJsonProvider {

    JSONObject getExtJson();
}
