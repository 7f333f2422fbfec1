/*
 * Shows the list of blocked users and acts both as the view for BlockListPresenter and as the
 * callback of its recycler view. After injection, onViewCreated binds the views, creates the
 * presenter, registers one binder for user rows and one for the has-more placeholder, then starts
 * the first page load. The presenter calls back into showBlockList, showUnblockDialog and
 * onCancelBlockResult. A successful unblock removes the row in the recycler view, which calls
 * onAllBlocksRemoved when nothing is left.
 */
package com.ss.android.article.community.user.block.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.ss.android.application.social.account.profile.view.DialogActionListener
import com.ss.android.application.social.account.profile.view.ModifyDiscardDialog
import com.ss.android.article.community.user.block.presenter.BlockListContract
import com.ss.android.article.community.user.block.presenter.BlockListPresenter
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.block.BuzzBlockManager
import com.ss.android.buzz.block.user.BlockItem
import com.ss.android.buzz.event.RtEvents
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.uilib.base.page.BasePageFragment
import com.ss.android.uilib.toast.ToastUtils
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class BlockListFragment : BasePageFragment(), BlockListContract.View2, BuzzBlockRecyclerView.Callback {
    lateinit var mBlockListPresenter: BlockListContract.Presenter

    @Inject
    lateinit var mBlockManager: BuzzBlockManager

    private lateinit var blockListView: BuzzBlockRecyclerView

    private lateinit var emptyView: View

    private lateinit var progressBar: ProgressBar

    override fun onAttach(context: Context) {
      // Injection runs first so that mBlockManager is set by the time onViewCreated builds the
      // presenter.
      AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.block_user_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        val context = context!!
        mBlockListPresenter = BlockListPresenter(context, this, mEventParamHelper, mBlockManager)
        blockListView.layoutManager = LinearLayoutManager(context)
        blockListView.setCallBack(this)
        // Rows are dispatched by item class: BlockUser rows get the binder with the unblock
        // button, and EmptyBlockUser placeholders get the has-more binder, which is fed the same
        // presenter.
        blockListView.getAdapter()
                .register(BlockItem.BlockUser::class.java, BlockItemBinder(activity!!, mBlockListPresenter))
        blockListView.getAdapter().register(BlockItem.EmptyBlockUser::class.java, LikesHasMoreBinder(mBlockListPresenter))

        // Needs the callback and binders in place first, since the result is rendered through the
        // adapter.
        mBlockListPresenter.loadBlockList()
    }

  private fun bindViews() {
    blockListView = view!!.findViewById<View>(R.id.block_list_recyclerview) as BuzzBlockRecyclerView
    emptyView = view!!.findViewById(R.id.block_list_empty)
    progressBar = view!!.findViewById<View>(R.id.block_list_progress) as ProgressBar
  }

  override fun showBlockList(blockList: ArrayList<BlockItem>?) {
        // A null or empty list switches to the empty state instead of showing an empty list.
        if(blockList.isNullOrEmpty()) {
          onAllBlocksRemoved()
        } else {
          showProgress(false)
          // The full list is replaced and redrawn on every page, including earlier rows.
          blockListView.getAdapter().items = blockList
          blockListView.getAdapter().notifyDataSetChanged()
        }

  }

    override fun onCancelBlockResult(isSuccess: Boolean, blockUser: BlockItem.BlockUser) {
      if(isSuccess) {
        // Only a confirmed success removes the row; on failure the row stays and a toast says so.
        blockListView.removeBlockUser(blockUser)
        ToastUtils.showResText(com.ss.android.R.string.buzz_block_cancel_suc, Toast.LENGTH_SHORT)
      } else {
        ToastUtils.showResText(com.ss.android.R.string.buzz_block_cancel_fail, Toast.LENGTH_SHORT)
      }
    }

    /**
     * Also called by the recycler view when its last item is removed, so the empty view replaces
     * the list.
     */
    override fun onAllBlocksRemoved() {
      blockListView.visibility = View.GONE
      emptyView.visibility = View.VISIBLE
      progressBar.visibility = View.GONE
    }

    fun showProgress(toShow: Boolean) {
      progressBar.visibility = if (toShow) View.VISIBLE else View.GONE
    }

    override fun showUnblockDialog(blockUser: BlockItem.BlockUser) {
      var content = resources.getString(com.ss.android.R.string.unblock_user_content)
      // The user's name is inserted into the localized message template.
      content = String.format(content, blockUser.name)
      val unblockDialog = ModifyDiscardDialog.Builder()
              .setTitle(resources.getString(com.ss.android.R.string.unblock_user_title))
              .setContent(content)
              .setCancelText(resources.getString(com.ss.android.R.string.no))
              .setConfirmText(resources.getString(com.ss.android.R.string.yes))
              .build()
      unblockDialog.setListener(object : DialogActionListener {
        // Confirming starts the unblock request, logs the confirm click with the user's uid and
        // closes the dialog; the result arrives later through onCancelBlockResult.
        override fun onConfirm(tag: String?) {
          mBlockListPresenter.cancelBlock(blockUser)
          EventReporter.report(RtEvents.RtUnblockConfirmClick(blockUser.uid))
          unblockDialog.dismiss()
        }
      })
      unblockDialog.show(fragmentManager, "block")
      EventReporter.report(RtEvents.RtUnblockClick(blockUser.uid))
    }

  }
