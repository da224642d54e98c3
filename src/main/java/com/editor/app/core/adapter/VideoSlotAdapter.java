package com.editor.app.core.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvevex.model.mini.bean.VideoBean;
import com.premierleague.e1541.t3vmstudio.R;

import java.util.HashMap;
import java.util.List;

/**
 * The template's slots in a row: a filled slot shows its pick and a remove control; the slot to fill
 * next is outlined; the pack's own slots are marked as the template's.
 */
public class VideoSlotAdapter extends RecyclerView.Adapter<VideoSlotAdapter.ViewHolder> {
    private final Context context;
    private final List<VideoBean> videoList;
    private int currentSlot;
    private final HashMap<Integer, Uri> slotMedia = new HashMap<>();
    private OnSlotRemoveListener listener;

    public interface OnSlotRemoveListener {
        void onSlotRemove(RecyclerView.ViewHolder holder, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView label;
        final TextView remove;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.slot_thumb);
            label = itemView.findViewById(R.id.slot_label);
            remove = itemView.findViewById(R.id.slot_remove);
        }
    }

    public VideoSlotAdapter(Context context, List<VideoBean> videoList, int currentSlot) {
        this.context = context;
        this.videoList = videoList;
        this.currentSlot = currentSlot;
    }

    public void setOnSlotRemoveListener(OnSlotRemoveListener listener) {
        this.listener = listener;
    }

    public void setSlotMedia(int index, Uri uri) {
        slotMedia.put(index, uri);
        moveToFirstEmpty();
    }

    private void moveToFirstEmpty() {
        currentSlot = -1;
        for (int i = 0; i < videoList.size() && currentSlot < 0; i++) {
            if (videoList.get(i).getSourceId() == 0 && !slotMedia.containsKey(i)) {
                currentSlot = i;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_slot, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoBean videoBean = videoList.get(position);
        Uri uri = slotMedia.get(position);
        holder.thumb.setImageDrawable(null);
        if (uri != null) {
            MediaGridAdapter.showThumb(holder.thumb, uri);
        }
        String seconds = (videoBean.getDuration() / 1000.0) + "s";
        holder.label.setText(videoBean.getSourceId() != 0 ? context.getString(R.string.files_fixed) : (position + 1) + "  " + seconds);
        holder.itemView.setBackgroundResource(position == currentSlot ? R.color.accent : R.color.slot_empty);
        holder.remove.setVisibility(uri != null ? View.VISIBLE : View.GONE);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                slotMedia.remove(index);
                if (listener != null) {
                    listener.onSlotRemove(holder, index);
                }
                moveToFirstEmpty();
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }
}
