package com.editor.app.core.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvevex.model.mini.bean.MediaBean;
import com.premierleague.e1541.t3vmstudio.R;

import java.io.InputStream;
import java.util.HashSet;
import java.util.List;

/**
 * The grid of the library's media; an item that fills a slot is marked.
 */
public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.ViewHolder> {
    private final Context context;
    private List<MediaBean> list;
    private final int itemWidth;
    private final HashSet<String> selectedPaths = new HashSet<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final View mark;
        final TextView duration;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.media_thumb);
            mark = itemView.findViewById(R.id.media_mark);
            duration = itemView.findViewById(R.id.media_duration);
        }
    }

    public MediaGridAdapter(Context context, List<MediaBean> list, int itemWidth) {
        this.context = context;
        this.list = list;
        this.itemWidth = itemWidth;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void updateData(List<MediaBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void markSelected(String path, ViewHolder holder) {
        selectedPaths.add(path);
        holder.mark.setVisibility(View.VISIBLE);
    }

    public void unmarkSelected(String path) {
        selectedPaths.remove(path);
        notifyDataSetChanged();
    }

    // A MediaStore thumbnail where the provider gives one, else the picture itself, scaled down.
    static void showThumb(ImageView view, Uri uri) {
        ContentResolver resolver = view.getContext().getContentResolver();
        try {
            view.setImageBitmap(resolver.loadThumbnail(uri, new Size(256, 256), null));
        } catch (Exception e) {
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                view.setImageBitmap(BitmapFactory.decodeStream(in, null, options));
            } catch (Exception ignored) {
                // not a picture: the cell stays plain
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_media, parent, false);
        view.getLayoutParams().width = itemWidth;
        view.getLayoutParams().height = itemWidth;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaBean mediaBean = list.get(position);
        showThumb(holder.thumb, mediaBean.getContentUri());
        holder.mark.setVisibility(selectedPaths.contains(mediaBean.getPath()) ? View.VISIBLE : View.GONE);
        holder.duration.setText(mediaBean.getType() == 1 ? (mediaBean.getDuration() / 1000) + "s" : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
