/*
 * Passes every share step to an implementation class that is loaded by name at run time. The first
 * constructor call creates that delegate and stores it in a static field that all instances share.
 * If loading fails, an inert handler that never shares takes its place. isInstalled and
 * getPackageName are static helpers: they map a type number to a package and resolve a SEND intent
 * for it.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ss.android.share.IShareSummary;
import com.ss.android.share.SharableItem;
import com.ss.android.share.ShareListener;

public class KakaoShareHelper extends ShareHandler {

    /**
     * Static and assigned once; every later instance reuses the same delegate.
     */
    private static ShareHandler impl;

    public KakaoShareHelper(){
        if(impl==null){
            impl = createImpl();
        }
    }

    /**
     * The named class needs a public no-argument constructor. Any reflection failure is printed
     * and replaced by the fallback below, so this method never returns null.
     */
    private static ShareHandler createImpl() {

        ShareHandler instance = null;
        try {
            instance = (ShareHandler) Class.forName("com.ss.android.application.article.share.KakaoShareHelperImpl").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(instance == null){
            // The fallback ignores results and share calls and returns false from every
            // performShare.
            return new ShareHandler() {

                @Override
                void onResultReceived(Activity context, IShareSummary summary, ShareListener shareListener, int requestCode, int resultCode, Intent data) {

                }

                @Override
                public void share(Context context, SharableItem item, IShareSummary summary) {

                }

                @Override
                boolean performShare(Activity context, IShareSummary summary, ShareListener shareListener) {
                    return false;
                }
            };
        }
        return instance;
    }

    @Override
    public void share(Context context, SharableItem item, IShareSummary summary) {
        if(impl != null){
            impl.share(context, item, summary);
        }
    }

    @Override
    protected void applyShareUrl(Activity activity, IShareSummary summary, String url) {
        impl.applyShareUrl(activity,summary,url);
        if (impl != null) {
            impl.applyShareUrl(activity,summary,url);
        }
    }

    @Override
    protected String getChannelKey() {
        return impl != null ? impl.getChannelKey() : null;
    }

    /**
     * Returns false when there is no delegate; the fallback delegate returns false as well.
     */
    @Override
    boolean performShare(Activity activity, IShareSummary summary, ShareListener context) {

        return impl == null ? false : impl.performShare(activity, summary, context);
    }

    /**
     * Forwards the whole handleShare call, so the delegate's own handleShare flow runs instead of
     * the one inherited by this class.
     */
    @Override
    public boolean handleShare( Activity context, IShareSummary summary, ShareListener shareListener){
        return impl == null ? false : impl.handleShare( context, summary, shareListener);

    }


    @Override
    public void onResultReceived(Activity context, IShareSummary summary, ShareListener shareListener, int requestCode, int resultCode, Intent data) {
        if(impl!=null){
            impl.onResultReceived(context, summary, shareListener, requestCode, resultCode, data);
        }
    }

    /**
     * For an unknown type, getPackageName returns null and the intent carries no package. In that
     * case any app that handles the mime type makes this true.
     */
    public static boolean isInstalled(Context context, int type, String mimeType){
        final PackageManager packageManager = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(getPackageName(type));

        intent.setType(mimeType);
        return packageManager.resolveActivity(intent, 0) != null;
    }

    /**
     * 24 and 25 are the only mapped values; any other value returns null.
     */
    public static String getPackageName(int type){
        switch(type){
            case 24:
                return "com.kakao.talk";
            case 25:
                return "com.kakao.story";
            default:
                return null;
        }

    }
}
