package com.ss.android.application.card;

/**
 * Start-up of the buzz card library. This build ships no buzz handlers: ModuleInitializer.initBuzz
 * turns the library off (BuzzGlobals.enabled) before creating this, so BuzzGlobals keeps no handler
 * and ArticleListStyleHelper leaves cells with their default list style.
 */
public class BuzzLibInit {
}
