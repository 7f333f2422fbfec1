/*
 * Shows album buckets as list rows, each with the bucket's name, its item count, a preview image
 * loaded from the bucket's image path, and a flag visible only on the selected row. Holders look
 * up their subviews once, and binding fills them from getItem; setSelectedIndex changes which row
 * shows the flag and rebinds every row.
 */
package com.bytedance.mediachooser.album;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.mediachooser.R;
import com.bytedance.mediachooser.adapter.ViewHolder;
import com.bytedance.mediachooser.adapter.ViewHolderAdapter;
import com.ss.android.ugc.view.MCImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;

public class AlbumListAdapter extends ViewHolderAdapter<AlbumHelper.BucketInfo> {
    private int previewSize;
    /**
     * -1 matches no position, so no row shows the selected flag until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public AlbumListAdapter(Context context) {
        previewSize = (int) ViewUtils.dpToPx(context, 57);
    }

    @Override
    protected ViewHolder createViewHolder(int position, ViewGroup parent) {
        // Inflated with a null parent, so the root element's XML layout params are not applied
        // here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_album_listview, null);
        AlbumViewHolder holder = new AlbumViewHolder(view);
        holder.preview = (MCImageView) view.findViewById(R.id.album_preview);
        holder.name =  (TextView) view.findViewById(R.id.album_name);
        holder.count = (TextView) view.findViewById(R.id.image_num);
        holder.selectedFlag = (ImageView) view.findViewById(R.id.selected_flag);
        return holder;
    }

    @Override
    protected void bindViewHolder(int position, ViewHolder viewHolder) {
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        AlbumHelper.BucketInfo info = getItem(position);
        holder.itemView.getResources();
        holder.name.setText(info.getName());
        // Appending "" turns the count into a string; passing the int itself would make setText
        // look it up as a string resource id.
        holder.count.setText(info.getCount() + "");
        if (position == selectedIndex) {
            holder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            holder.selectedFlag.setVisibility(View.GONE);
        }
        String url = info.getImgPath();
        url = Uri.fromFile(new File(url)).toString();
        if (holder.preview != null && !StringUtils.isEmpty(url) && previewSize > 0) {
            holder.preview.loadImage(Uri.parse(url));
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Every row is rebound so the previously selected row hides its flag as well.
        notifyDataSetChanged();
    }

    class AlbumViewHolder extends ViewHolder {
        MCImageView preview;
        TextView name;
        TextView count;
        ImageView selectedFlag;
        private AlbumViewHolder(View itemView) {
            super(itemView);
        }
    }
}
