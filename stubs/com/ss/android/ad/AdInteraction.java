// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.AdInteraction: a view an ad is bound to, and the listener it reports the ad's events to.
package com.ss.android.ad;

public interface AdInteraction {
    /** The ad opened another app for its link. */
    default void onOpenApp() {
    }

    /**
     * The host's side of an ad view. The SDK's versions name the same events differently; each
     * other name hands on to onClick, onShow or onHide.
     */
    interface AdEventListener {
        default void onClick() {
        }

        default void onShow() {
        }

        default void onHide() {
        }

        default void onAdClick() {
            onClick();
        }

        default void onAdClicked() {
            onClick();
        }

        default void onClicked() {
            onClick();
        }

        default void onInnerClick() {
            onClick();
        }

        default void onButtonClick() {
            onClick();
        }

        default void onCallToActionClicked() {
            onClick();
        }

        default void onOpenUrlAppClick() {
            onClick();
        }

        default void onOpenUrlApp() {
            onClick();
        }

        default void onClickButton() {
            onClick();
        }

        /** The ad's detail page was closed. */
        default void reportAdAction() {
        }

        /** The ad was dismissed. */
        default void reportAdDismiss() {
        }

        default void onAdShow() {
            onShow();
        }

        default void onAdShown() {
            onShow();
        }

        default void onShown() {
            onShow();
        }

        default void onAdExposed() {
            onShow();
        }

        default void onAdCreativeShown() {
            onShow();
        }

        default void onAdHide() {
            onHide();
        }

        default void onAdDismiss() {
            onHide();
        }

        default boolean hasTopDivider() {
            return false;
        }

        default boolean hasBottomDivider() {
            return false;
        }

        /** True when the host opened the URL itself. */
        default boolean onOpenUrlHandle(String url) {
            return false;
        }

        default boolean canAutoPlay() {
            return false;
        }

        default boolean isDismissable() {
            return false;
        }

        default boolean isTouchBlocked() {
            return false;
        }
    }
}
