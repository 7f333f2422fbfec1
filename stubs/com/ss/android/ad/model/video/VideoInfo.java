// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.model.video.VideoInfo: the video_info of an ad's data.
package com.ss.android.ad.model.video;

import com.ss.android.ad.model.AdBase;

public class VideoInfo extends AdBase.AdVideoData {
}
