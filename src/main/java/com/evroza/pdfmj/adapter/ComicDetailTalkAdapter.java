/*
 * Displays the comments of a comic's discussion area. For each comment in the list it shows the
 * nickname, the text and an avatar image. Rows are bound directly from the list passed to the
 * constructor, have no click handling, and all use one layout and one DetailHolder type.
 */
package com.evroza.pdfmj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evroza.pdfmj.R;
import com.evroza.pdfmj.bean.ComicDetailBean;

import java.util.List;

/**
 * 漫画详情 讨论区评论Adapter 展示
 */
public class ComicDetailTalkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Read on every bind and count query, so the adapter reflects this list's current contents
     * once the RecyclerView is notified.
     */
    public List<ComicDetailBean.DataAllBean.CommentBean> comments;

    public ComicDetailTalkAdapter(Context context, List<ComicDetailBean.DataAllBean.CommentBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder dataHolder, int position) {
        DetailHolder holder = (DetailHolder) dataHolder;

        final ComicDetailBean.DataAllBean.CommentBean item = comments.get(position);
        holder.userName.setText(item.getNickname());
        holder.content.setText(item.getContent());
        // Glide fetches the avatar asynchronously, tied to context, and crops it with corners
        // rounded by a radius of 20 pixels before setting it into the ImageView.
        Glide.with(context)
                .load(item.getHeadimg())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                .into(holder.avatar);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_comic_detail_talk_item, parent, false);
        return new ComicDetailTalkAdapter.DetailHolder(view);
    }

    public class DetailHolder extends RecyclerView.ViewHolder{
        public View rootView;

        public ImageView avatar;
        public TextView userName;
        public TextView content;

        /**
         * Looks up the three child views once, so later binds reuse these references instead of
         * searching the layout again.
         */
        public DetailHolder(@NonNull View itemView) {
            super(itemView);

            userName = itemView.findViewById(R.id.tv_user);
            content = itemView.findViewById(R.id.tv_content);
            avatar = itemView.findViewById(R.id.iv_talk);
            rootView = itemView;
        }
    }
}
