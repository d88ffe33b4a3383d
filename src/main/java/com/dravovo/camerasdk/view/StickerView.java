package com.dravovo.camerasdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormelia.xphoto.R;

/**
 * Panel listing the stickers; a tap hands the chosen sticker to the listener as a bitmap.
 */
public class StickerView extends FrameLayout {

    private static final int[] STICKERS = {R.drawable.matting_sticker_oval, R.drawable.matting_sticker_square,
            R.drawable.matting_sticker_ring};
    private OnStickerListener listener;
    private OnCloseViewListener closeListener;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.matting_view_sticker, this, true);
        RecyclerView rv = root.findViewById(R.id.rv_sticker);
        rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rv.setAdapter(new StickerAdapter());
        root.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
    }

    public void setOnStickerListener(OnStickerListener listener) {
        this.listener = listener;
    }

    public void setOnCloseViewListener(OnCloseViewListener listener) {
        this.closeListener = listener;
    }

    /** The sticker drawable drawn into a bitmap of its own size. */
    private Bitmap toBitmap(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.matting_sticker_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ImageView) holder.itemView).setImageResource(STICKERS[position]);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSticker(toBitmap(STICKERS[holder.getAdapterPosition()]));
                }
            });
        }

        @Override
        public int getItemCount() {
            return STICKERS.length;
        }
    }

    public interface OnStickerListener {
        void onSticker(Bitmap bitmap);
    }

    public interface OnCloseViewListener {
        void onClose();
    }
}
