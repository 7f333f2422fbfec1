/*
 * A frame layout that inflates the sub-category layout into itself and exposes, through a getter,
 * the RecyclerView found inside it.
 */
package com.ss.android.application.article.category.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.pagenewark.R;

public class SubCategoryLayout extends FrameLayout {

    private RecyclerView subCategoryList;

    public SubCategoryLayout(Context context) {
        this(context, null);
    }

    public SubCategoryLayout(Context context, AttributeSet attrs) {
        // Only this constructor inflates; the one-argument form delegates here.
        super(context, attrs);
        initView(context);
    }

    public RecyclerView getSubCategoryRecycleView() {
        return subCategoryList;
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.sub_category_layout, this);
        // Looked up once during construction; the getter returns this same instance.
        subCategoryList = root.findViewById(R.id.sub_category_list);
    }
}
