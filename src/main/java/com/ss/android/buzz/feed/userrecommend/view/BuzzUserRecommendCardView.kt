/*
 * Defines a RelativeLayout card that holds a presenter, a no-op callback and a list adapter, with
 * no setup beyond the superclass. The shorter constructors pass a null attribute set and a zero
 * style attribute.
 */
package com.ss.android.buzz.feed.userrecommend.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.ss.android.buzz.feed.userrecommend.UserRecommendContract
import com.ss.android.buzz.feed.userrecommend.callback.UserRecommendCallback
import com.ss.android.buzz.recycler.adapter.SafeMultiTypeAdapter

import me.drakeet.multitype.MultiTypeAdapter

class BuzzUserRecommendCardView : RelativeLayout {
    /**
     * Must be assigned before it is read, or the access throws.
     */
    lateinit var presenter: UserRecommendContract.Presenter
    val callBack: UserRecommendCallback = object :
        UserRecommendCallback {}
    /**
     * The default SafeMultiTypeAdapter registers a placeholder binder for any item type after the
     * first full data change.
     */
    var adapter: MultiTypeAdapter = SafeMultiTypeAdapter()
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        

    }
}
