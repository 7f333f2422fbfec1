/*
 * Shows the channel editor: a vertical, drag-sortable list of the user's channels followed by the
 * remaining channels for one tab, built from the CategoryManager cache. loadCategories fills a
 * single list that the adapter shares, and onRefreshed rebuilds it in place and hands it back to
 * the adapter. Edits, moves and the screen entry are reported as analytics events that carry the
 * caller's source JSON. On pause, saveCategories compares the adapter's current order of the
 * user's channels with the cached order and writes the new order back when they differ.
 */
package com.ss.android.application.article.category;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.R;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.article.category.dragsortgridview.ChannelAdapter;
import com.ss.android.application.article.category.dragsortgridview.ChannelType;
import com.ss.android.application.article.category.callback.ChannelMoveListener;
import com.ss.android.application.article.category.callback.ChannelChangeListener;
import com.ss.android.application.article.category.callback.ItemDragCallback;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CategoryExpandActivity extends AbsSlideBackActivity implements CategoryManager.OnCategoryChangeListener {
    /**
     * The user's channels come first, then the other channels; the adapter is given this same
     * instance, so it is cleared and refilled rather than replaced.
     */
    private LinkedList<BaseChannel> categoryList = new LinkedList<>();
    private CategoryItem currentItem;
    private CategoryManager categoryManager;
    private RecyclerView recyclerView;
    private ChannelAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private Context appContext;
    private AppData appCore;
    private ImageView moreTitleImage;
    /**
     * Toggled by the right title-bar area; when true the done text is shown instead of the add
     * icon, and the adapter is in editing state.
     */
    private boolean editMode;
    /**
     * Set when a channel is tapped, so saveCategories sends a refresh even if the order did not
     * change.
     */
    private boolean itemSelected;

    /**
     * Raw JSON text from the launching intent, merged into every reported event; tabId selects
     * which tab's categories are read and saved.
     */
    private String source = null;
    private int tabId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (titleView != null) {
            titleView.setText(R.string.edit_channels);
        }
        Bundle bundle = getIntent().getExtras();
        // The channel currently on screen; updateSelectedState marks the list entries whose
        // category code matches it.
        currentItem = bundle.getParcelable("category_current_item");
        moreTitleImage = (ImageView) findViewById(com.ss.android.module.verify.R.id.top_more_title);
        recyclerView = (RecyclerView) findViewById(com.ss.android.article.pagenewark.R.id.recycler_view_expand_category);
        // Runs after the views are looked up, because setupViews uses recyclerView and
        // moreTitleImage.
        initData();
    }

    public void initData() {
        appContext = getApplication();
        appCore = AppData.getInstance();
        Bundle bundle = getIntent().getExtras();
        appCore.setCategoryEditOpened(true);
        if (bundle != null) {
            source = bundle.getString("bundle_source");
            // A missing extra gives -1, and only values of zero or more replace the default, so
            // tab 0 is used when no tab is passed.
            int subTabId = bundle.getInt("bundle_tab_id", -1);
            if (subTabId >= 0) {
                tabId = subTabId;
            }
        }
        categoryManager = CategoryManager.getInstance(appContext);
        // Registered before the first load, so onRefreshed can arrive before setupViews; hence its
        // adapter null check. The listener is removed in saveCategories on pause and added again
        // in onResume.
        categoryManager.addListener(this);
        loadCategories();
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        categoryManager.addListener(this);
        // Reported on every resume, not only on first creation, so returning from the background
        // counts as another entry.
        ArticleEvents.ChannelManageEnterEvent event = new ArticleEvents.ChannelManageEnterEvent();
        addCommonParams(event);
        EventReporter.report(this, event);

    }

    private void setupViews() {
        recyclerView.setHasFixedSize(true);
        // The touch helper is passed into the adapter, which is what lets list rows start drags
        // through it.
        ItemDragCallback callback = new ItemDragCallback(appContext);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        callback.setDragEnabled(true);
        touchHelper.attachToRecyclerView(recyclerView);
        layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false);
        adapter = new ChannelAdapter(appContext, touchHelper, categoryList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(adapter.new DividerDecoration(appContext));
        adapter.setChangeListener(new ChannelChangeListener() {
            @Override
            public void onChannelChanged(int pos, String channelName, String editType) {
                // Non-move edits carry -1, but reportChannelEdit only copies the offset for
                // "Move", so the value is never sent.
                reportChannelEdit(channelName, editType, -1);
            }
        });
        adapter.setItemClickListener(new ChannelMoveListener() {
            @Override
            public void moveChannel(int from, int to, String channelName) {
                // The offset is signed: moving from position 2 to 5 reports 3, and from 5 to 2
                // reports -3.
                reportChannelEdit(channelName, "Move", to - from);
            }
        });
        adapter.setChannelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a channel subscribes it, and finish leads to onPause, where itemSelected
                // forces the refresh.
                if (view.getTag() instanceof CategoryItem) {
                    categoryManager.addCategory((CategoryItem) view.getTag());
                    itemSelected = true;
                    finish();
                }
            }
        });
        moreTitleImage.setImageDrawable(IconDrawables.iconWithColorAndSize(getApplicationContext(),
                com.ss.android.media.R.string.if_pcomment_addcomme, com.ss.android.media.R.color.black, 16));
        moreTitleImage.setVisibility(View.VISIBLE);

        rightTextView.setTextColor(appContext.getResources().getColor(com.ss.android.media.R.color.c7));
        rightTextView.setText(getResources().getString(R.string.done));
        rightTextView.setTextSize(18);
        rightTextView.setVisibility(View.GONE);
        RelativeLayout rightLayout = (RelativeLayout) findViewById(com.ss.android.article.buzz.base.R.id.rl_right);
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the title bar between the add icon and the done text before flipping
                // editMode, so both always match the new mode.
                if (editMode) {
                    moreTitleImage.setVisibility(View.VISIBLE);
                    rightTextView.setVisibility(View.GONE);
                } else {
                    moreTitleImage.setVisibility(View.GONE);
                    rightTextView.setVisibility(View.VISIBLE);
                }
                editMode = !editMode;
                adapter.setEditing(editMode);
            }
        });
        callback.setPositionListener(new ItemDragCallback.PositionListener() {
            @Override
            public void onPositionChanged(int position) {

            }
        });
    }

    /**
     * Every indicator is cleared first, so after a refresh only the items whose category code
     * equals the current item's stay marked.
     */
    private void updateSelectedState() {
        for (int i = 0; i < categoryList.size(); i++) {
            BaseChannel category = categoryList.get(i);
            if (category instanceof CategoryItem) {
                CategoryItem item = (CategoryItem) category;
                item.setShowIndicator(false);
                if (currentItem.getCategory().equals(item.getCategory())) {
                    item.setShowIndicator(true);
                }
            }
        }
    }

    /**
     * 加载分类
     */
    private void loadCategories() {

        // Cleared in place because the adapter holds a reference to this list.
        categoryList.clear();
        List<CategoryItem> myCategory = collectChannels(true);
        List<CategoryItem> moreCategory = collectChannels(false);

        if (myCategory != null) {
            categoryList.addAll(myCategory);
        }
        if (moreCategory != null) {
            categoryList.addAll(moreCategory);
        }

        updateSelectedState();

        int size = categoryList.size();
        // The first entry is always default-selected; when its code is "72", the second entry is
        // too. For example, [72, A, B] gives both 72 and A that type, while [A, B] gives it only
        // to A. The casts hold because collectChannels returns only CategoryItem objects.
        if (size > 0) {
            //首个频道设置为默认选中状态
            CategoryItem fantasy = (CategoryItem) categoryList.get(0);
            if (TextUtils.equals(fantasy.category, "72")) {
                fantasy.setChannelType(ChannelType.TYPE_DEFAULT_SELECTED);
                //首个频道为 72 时，第二个频道也设为默认选中状态
                if (size > 1) {
                    CategoryItem home = (CategoryItem) categoryList.get(1);
                    home.setChannelType(ChannelType.TYPE_DEFAULT_SELECTED);
                }
            } else {
                fantasy.setChannelType(ChannelType.TYPE_DEFAULT_SELECTED);
            }
        }
    }

    /**
     * For tabs 0 and 1, the user's channels are the subscribed map and the other channels are all
     * categories not in it; for any other tab, default_add alone decides which side an item is on.
     * Each returned item has its channel type set on the cached object itself.
     */
    private List<CategoryItem> collectChannels(boolean my) {
        List<CategoryItem> channels = new ArrayList<>();
        Map<String, CategoryItem> map, subMap;
        if (my) {
            switch (tabId) {
                case 0:
                case 1:
                    subMap = categoryManager.cache.getSubscribedCategories(tabId);

                    break;

                default:
                    map = categoryManager.cache.getAllCategories(tabId);
                    for (CategoryItem item : map.values()) {
                        if (item.default_add) {
                            item.setChannelType(ChannelType.TYPE_CHANEL_MY);
                            channels.add(item);
                        }
                    }
                    subMap = null;
                    break;
            }
            if (subMap != null) {
                for (CategoryItem item : subMap.values()) {
                    item.setChannelType(ChannelType.TYPE_CHANEL_MY);
                    channels.add(item);
                }
            }
        } else {
            // In the default branch below, subMap is null, so this map is only walked by the loop
            // after the switch for tabs 0 and 1.
            map = categoryManager.cache.getAllCategories(tabId);
            switch (tabId) {
                case 0:
                case 1:
                    subMap = categoryManager.cache.getSubscribedCategories(tabId);

                    break;

                default:
                    subMap = null;
                    for (CategoryItem item : categoryManager.cache.getAllCategories(tabId).values()) {
                        if (!item.default_add) {
                            item.setChannelType(ChannelType.TYPE_CHANNEL_MORE);
                            channels.add(item);
                        }
                    }
                    break;
            }

            if (map != null && subMap != null) {
                for (CategoryItem item : map.values()) {
                    // containsValue relies on CategoryItem.equals, so an item counts as subscribed
                    // when any subscribed item has the same category code.
                    if (!subMap.containsValue(item)) {
                        item.setChannelType(ChannelType.TYPE_CHANNEL_MORE);
                        channels.add(item);
                    }
                }
            }
        }
        return channels;
    }

    /**
     * Check if the list order changes
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void saveCategories() {
        categoryManager.removeListener(this);

        List<String> curOrders = new ArrayList<>();

        // Only the user's channels and the default-selected ones are kept, in the adapter's
        // on-screen order, since dragging changes that order.
        List<BaseChannel> channels = adapter.getChannels();
        for (int i = 0; i < channels.size(); i++) {
            BaseChannel ch = channels.get(i);
            if (ch instanceof CategoryItem && (ch.getChannelType() == ChannelType.TYPE_CHANEL_MY ||
                    ch.getChannelType() == ChannelType.TYPE_DEFAULT_SELECTED)) {
                curOrders.add(((CategoryItem) ch).getCategory());
            }
        }
        List<String> orders;
        // The baseline is built the same way collectChannels(true) picks the user's channels, so
        // an untouched list yields equal lists.
        switch (tabId) {
            case 0:
            case 1:
                orders = new ArrayList<>(categoryManager.cache.getSubscribedCategories(tabId).keySet());

                break;

            default:
                orders = new ArrayList<>();

                for (CategoryItem item : categoryManager.cache.getAllCategories(tabId).values()) {
                    if (item.default_add) {
                        orders.add(item.category);
                    }
                }
                break;
        }

        // List equality is order sensitive: [a, b] against [b, a] counts as a change even though
        // the same channels are present.
        boolean isChanged = !curOrders.equals(orders);
        if (isChanged) {
            categoryManager.setCategoryOrder(curOrders, true, tabId);
            Logger.debug("CategoryExpandActivity", "Category list change");
        }
        if (isChanged || itemSelected) {
            categoryManager.notifyRefreshed();
        }
    }

    /**
     * Returns null when source is empty or is not valid JSON; the exception is dropped, so the
     * event is sent without the source fields.
     */
    private JSONObject getSourceJson() {
        JSONObject obj = null;
        try{
            if(!StringUtils.isEmpty(source)){
                obj = new JSONObject(source);
            }
        } catch (Exception e){

        }
        return obj;
    }

    /**
     * Adds the fixed "View" field that marks every event from this screen.
     */
    private JSONObject buildViewJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("View", "Channel Manage");
        } catch (Exception e) {
            obj = null;
        }
        return obj;
    }

    private void addCommonParams(EventBuilder builder) {
        builder.combineJsonObject(getSourceJson(), buildViewJson());
    }

    private void reportChannelEdit(String channelName, String editType, int offset) {
        ArticleEvents.ChannelEditEvent event = new ArticleEvents.ChannelEditEvent();
        addCommonParams(event);
        event.mChannelEditChannel = channelName;
        event.mChannelEditType = editType;
        // Only moves carry an offset; for other edit types the event field is left untouched.
        if ("Move".equals(editType)) {
            event.mChannelEditOffset = offset;
        }
        EventReporter.report(appContext, event);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause covers both leaving through finish after a tap and the activity going to
        // the background.
        saveCategories();
    }

    @Override
    protected int getLayoutId() {
        return com.ss.android.article.pagenewark.R.layout.category_expand_fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefreshed() {
        Logger.debug("CategoryExpandActivity", "CategoryListClient onCategoryListRefreshed");
        loadCategories();
        // loadCategories has already refilled categoryList, and the adapter is given that same
        // rebuilt list.
        if (adapter != null) {
            adapter.updateChannels(categoryList);
        }

    }

    @Override
    public void onRefreshing() {
        Logger.debug("CategoryExpandActivity", "CategoryListClient onCategoryBadgeChanged");
    }

    @Override
    public void onItemChanged(CategoryItem item) {
        Logger.debug("CategoryExpandActivity", "CategoryListClient onCategorySwitched");
    }

}
