/*
 * Each property runs findViewById on every read, with nothing cached. It works only once the
 * activity's content holds that layout, and a caller that reads one often should keep the result.
 */
package kotlinx.android.synthetic.main.activity_media_preview

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.bytedance.mediachooser.video.TextureVideoView
import com.ss.android.article.ugc.postedit.R

// The view lookups the Android extensions plugin generated for layout activity_media_preview.
val Activity.actionBarBackView: View
    get() = findViewById(R.id.actionBarBackView)

val Activity.actionBarDeleteView: View
    get() = findViewById(R.id.actionBarDeleteView)

val Activity.playBtn: ImageView
    get() = findViewById(R.id.playBtn)

val Activity.previewImageView: ImageView
    get() = findViewById(R.id.previewImageView)

val Activity.videoTexture: TextureVideoView
    get() = findViewById(R.id.videoTexture)
