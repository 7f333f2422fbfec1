/*
 * Fills the router-declared fields of the topic list activity from its launching intent. It reads
 * the "topic" parcelable and the "topic_id" long, keeping the current id as default. It does not
 * read the "arg_buzz_topic" key that CommunityTopicNavigator writes.
 */
package com.ss.android.article.community.topic

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ss.android.buzz.BuzzTopic

class `CommunityTopicArticleListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CommunityTopicArticleListActivity
        substitute.topic = substitute.intent.getParcelableExtra<BuzzTopic>("topic")
        // The default is the field's current value, 0 on a fresh activity, which
        // resolveTopicArguments treats as unset.
        substitute.topicId = substitute.intent.getLongExtra("topic_id", substitute.topicId)
    }
}
