package com.giphy.impl;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.gif.GifService;

/** The Giphy module: on init it sets up the Giphy search as the app's gif provider. */
public class GiphyModuleInit implements IModuleInitAdapter {

    private static volatile GifService.Provider provider;

    public static GifService.Provider getProvider() {
        return provider;
    }

    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public void init() {
        provider = new GiphyGifLoader();
    }
}
