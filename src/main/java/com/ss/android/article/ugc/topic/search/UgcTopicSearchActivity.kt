/*
 * Hosts the topic search screen. It inflates its layout, makes the title-bar back icon act as back
 * navigation, and places a SearchFragment whose arguments are this activity's intent extras.
 */
package com.ss.android.article.ugc.topic.search

import android.os.Bundle

import androidx.appcompat.widget.AppCompatImageView

import com.ss.android.article.ugc.base.JobActivity
import com.ss.android.article.ugc.postedit.R
import com.ss.android.article.ugc.topic.search.view.SearchFragment

class UgcTopicSearchActivity : JobActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ugc_topic_search_activity)
        findViewById<AppCompatImageView>(R.id.titleBarBackView).setOnClickListener {
            onBackPressed()
        }
        val searchFragment = SearchFragment().apply {
            arguments = intent.extras
        }
        // Runs on every onCreate, so a recreated activity swaps in a fresh fragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, searchFragment)
            .commit()
    }
}
