/*
 * Lists topics by name, each row with a delete view whose click is passed to a TopicClickListener
 * along with the topic and its current position. The adapter removes nothing on a click; rows go
 * away only through removeTopic. setTopics replaces the whole list from an array and getTopics
 * returns a new array of it.
 */
package com.ss.android.mediamaker.video.topic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.buzz.BuzzTopic;
import com.ss.android.media.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    private List<BuzzTopic> topics = new ArrayList<>();
    private TopicClickListener listener;
    private LayoutInflater inflater;

    public interface TopicClickListener {
        void onTopicClick(TopicAdapter adapter, BuzzTopic topic, int position);
    }

    public TopicAdapter(TopicClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TopicAdapter.TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Created once from the first parent's context and reused for later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        final TopicViewHolder holder = new TopicViewHolder(inflater, parent);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than bind time, so the position reflects earlier
                // removals; NO_POSITION, for a row whose change is still pending, is skipped.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onTopicClick(TopicAdapter.this, topics.get(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TopicAdapter.TopicViewHolder holder, int position) {
        holder.bind(topics.get(position));
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public BuzzTopic[] getTopics() {
        // The presized array is filled and returned, so callers get a separate array that they can
        // change without touching the list.
        BuzzTopic[] results = new BuzzTopic[topics.size()];
        return topics.toArray(results);
    }

    public void setTopics(BuzzTopic[] topics) {
        this.topics.clear();
        // A null array leaves the list empty.
        if (topics != null) {
            Collections.addAll(this.topics, topics);
        }
        notifyDataSetChanged();
    }

    public void removeTopic(int pos) {
        // pos must lie within the list or List.remove throws IndexOutOfBoundsException;
        // notifyItemRemoved updates only that row and shifts the later ones.
        topics.remove(pos);
        notifyItemRemoved(pos);
    }

    static class TopicViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        View deleteView;

        public TopicViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.video_edit_topic_list_item, parent, false));
            nameView = itemView.findViewById(R.id.topic_item_name);
            deleteView = itemView.findViewById(R.id.topic_item_delete);
        }

        public void bind(BuzzTopic topic) {
            nameView.setText(topic.getName());
        }
    }
}
