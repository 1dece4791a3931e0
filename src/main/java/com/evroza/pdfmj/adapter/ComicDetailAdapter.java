/*
 * Shows a comic's chapter list in a RecyclerView. Each row is inflated from one layout and filled
 * with the trimmed chapter name. Each row also carries a VIP badge that is hidden on the first two
 * rows. A caller may register an OnItemClickListener through setOnItemClickListener. Rows then
 * report taps with their adapter position, which the caller can map back into the same items list
 * it passed in.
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

import com.evroza.pdfmj.R;
import com.evroza.pdfmj.bean.ComicDetailBean;

import java.util.List;

/**
 * 漫画详情页面 章节展示
 */
public class ComicDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned directly and read on every bind and count query, so the rows follow whatever this
     * list holds when the RecyclerView next asks.
     */
    public List<ComicDetailBean.DataAllBean.DataBean.ListBean> items;
    public Context context;

    public OnItemClickListener onItemClickListener;

    public ComicDetailAdapter(Context context, List<ComicDetailBean.DataAllBean.DataBean.ListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder dataHolder, final int position) {
        DetailHolder holder = (DetailHolder) dataHolder;

        final ComicDetailBean.DataAllBean.DataBean.ListBean item = items.get(position);
        // Leading and trailing whitespace in the chapter name is dropped before display.
        holder.chapterName.setText(item.getChaptername().trim());
        item.getIsvip();
        // 前两章不显示 VIP 标记
        if(position <= 1)
            holder.vipIcon.setVisibility(View.INVISIBLE);
        else
            holder.vipIcon.setVisibility(View.VISIBLE);

        // The click handler is attached only if a listener is already set when the row is bound,
        // so setOnItemClickListener must be called before rows are bound. Each click reports the
        // position captured at this bind.
        if(onItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_comic_detail_item, parent, false);
        return new ComicDetailAdapter.DetailHolder(view);
    }

    public class DetailHolder extends RecyclerView.ViewHolder{
        public View rootView;

        public TextView chapterName;
        public ImageView vipIcon;

        public DetailHolder(@NonNull View itemView) {
            super(itemView);
            chapterName = itemView.findViewById(R.id.tv_chapter);
            vipIcon = itemView.findViewById(R.id.iv_vip_chapter);
            rootView = itemView;
        }
    }

    /*
     * ============================ 监听器相关 ============================
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
