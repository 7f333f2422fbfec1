/*
 * Hosts the video chooser as a full-screen activity that keeps the screen on. On creation it
 * stores the topics passed in the intent in the shared topic selection and gives the chooser
 * fragment all the intent's extras as arguments. It then places the fragment in the base layout
 * and reports an entry event. Back presses go to the fragment, and permission results are passed
 * to the permission manager.
 */
package com.ss.android.media.image;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.upload.service.UgcEventCallback;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.media.R;
import com.ss.android.media.video.VideoTopicSelection;

import java.util.HashMap;
import java.util.Map;

public class VideoChooserActivity extends AppCompatActivity {
    private VideoChooserFragment chooserFragment;
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window flags are set before super.onCreate and before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.mediamaker_base_layout);

        // init chooser fragment
        initChooser();

        // initChooser has to run first because it creates the fragment placed here. Committing
        // with state loss allowed avoids an exception if the activity's state was already saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mediamaker_base_layout, chooserFragment)
                .commitAllowingStateLoss();

        String uploadType = getIntent().getStringExtra("arg_click_by");
        Map<String, Object> map = new HashMap<>();
        // A launch without "arg_click_by" is reported as "internal".
        map.put("arg_click_by", uploadType == null ? "internal" : uploadType);
        reportEvent("ugc_enter_upload_page", map);
    }

    private void reportEvent(String label, Map<String, Object> params) {
        UgcEventCallback eventCallback = UgcManager.getInstance().getEventCallback();
        // The event is dropped when no callback is registered.
        if (eventCallback != null) {
            eventCallback.onEventWithParams(label, params, null);
        }
    }

    @Override
    protected void onResume() {
        // resumed tracks whether the activity is in the foreground; pause and stop both clear it.
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        resumed = false;
        super.onStop();
    }

    /**
     * "override_topics" defaults to true. When it is on, topics from "arg_topic" replace
     * VideoTopicSelection's topics, and a missing array calls setSelectedTopics(null, true). All intent
     * extras also become the fragment's arguments.
     */
    private void initChooser() {
        Intent intent = getIntent();
        chooserFragment = new VideoChooserFragment();

        if (intent != null) {
            if(intent.getBooleanExtra("override_topics", true)){
                Parcelable[] topics = intent.getParcelableArrayExtra("arg_topic");
                BuzzTopic[] buzzTopics = null;
                if(topics != null){
                    buzzTopics = new BuzzTopic[topics.length];
                    for(int i = 0; i < topics.length; i++){
                        // Each element is cast to BuzzTopic, so an array holding any other
                        // Parcelable type throws ClassCastException here.
                        buzzTopics[i] = (BuzzTopic)topics[i];
                    }
                }
                if(buzzTopics != null){
                    VideoTopicSelection.getInstance().setSelectedTopics(buzzTopics, false);
                }else{
                    VideoTopicSelection.getInstance().setSelectedTopics(null, true);
                }
            }
            chooserFragment.setArguments(intent.getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        // Back never reaches the default handling; the fragment's closePage finishes the activity
        // when the fragment is attached.
        if (chooserFragment != null) {
            chooserFragment.closePage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are also forwarded to the shared permission manager so callbacks registered
        // through it run.
        PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults);
    }
}
