package com.evroza.pdfmj.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView 适配器基类：子类只需创建 holder 和绑定数据。
 * context and parent are set in onCreateViewHolder, so inflateView works only inside
 * onCreateHolder (or after the first holder was created).
 */
public abstract class BaseRecAdapter<T, VH extends BaseRecViewHolder> extends RecyclerView.Adapter<VH> {
    public List<T> list;
    public Context context;
    /**
     * The RecyclerView passed to the last onCreateViewHolder.
     */
    public ViewGroup parent;

    public BaseRecAdapter(List<T> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.parent = parent;
        this.context = parent.getContext();
        return onCreateHolder();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindHolder(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inflates layoutId with the RecyclerView as parent, not attached (RecyclerView adds it).
     */
    public View inflateView(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public abstract VH onCreateHolder();

    public abstract void onBindHolder(VH holder, T item, int position);
}
