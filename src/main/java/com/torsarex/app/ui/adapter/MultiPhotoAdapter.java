/*
 * Binds a RecyclerView over a caller-owned list of local photo paths. The photo tiles come first,
 * then one extra "add" tile, and the count allows the add tile only while the list is shorter than
 * max. Each tile reports its position to an optional listener, and the caller tells the add tile
 * apart by position == paths.size().
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsarex.app.haoke.R;
import com.torsarex.app.utils.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * Grid of chosen photos (local file paths) followed by an "add" tile while fewer than max are
 * chosen. The caller's list is kept by reference: it changes the list and calls
 * notifyDataSetChanged.
 */
public class MultiPhotoAdapter extends RecyclerView.Adapter<MultiPhotoAdapter.PhotoViewHolder> {

    public interface OnImgClickListener {
        void onClick(int position);
    }

    Context mContext;
    ArrayList<String> paths;
    int max;
    OnImgClickListener onImgClickListener;

    public MultiPhotoAdapter(Context context, ArrayList<String> paths, int max) {
        this.mContext = context;
        this.paths = paths;
        this.max = max;
    }

    public void setOnImgClickListener(OnImgClickListener onImgClickListener) {
        this.onImgClickListener = onImgClickListener;
    }

    @Override
    public int getItemCount() {
        // Example with max 9: 3 paths gives 4 items (the 4th is the add tile), and 9 paths gives 9
        // items with no add tile; a list longer than max is cut to max.
        return paths.size() < max ? paths.size() + 1 : max;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_multi_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        // Positions past the last path can only be the add tile, because getItemCount adds at most
        // one extra item.
        if (position < paths.size()) {
            holder.textAdd.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage("file://" + paths.get(position), holder.img,
                    ImageLoaderHelper.getDisplayOptions());
        } else {
            holder.textAdd.setVisibility(View.VISIBLE);
            // Clears the image so a recycled holder that showed a photo does not keep it behind
            // the add label.
            holder.img.setImageDrawable(null);
        }
        // The click listener is set again on every bind so a recycled holder reports its current
        // position. The listener field is read at click time, so setOnImgClickListener may be
        // called after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImgClickListener != null) {
                    onImgClickListener.onClick(position);
                }
            }
        });
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        View textAdd;

        PhotoViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.imgPhoto);
            textAdd = view.findViewById(R.id.textPhotoAdd);
        }
    }
}
