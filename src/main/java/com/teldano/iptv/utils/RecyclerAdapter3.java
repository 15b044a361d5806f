/*
 * Shows each ExampleItem3 as a row with a one-based number, the creator as the button label, the
 * video address, a hidden image address and a thumbnail. Tapping the row layout or its button
 * sends the same local broadcast, with action "message_subject_intent3", carrying the row's
 * address text and its position. The click listener must be set before view holders are created,
 * because each holder reads it only once, in its constructor.
 */
package com.teldano.iptv.utils;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.teldano.iptv.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerAdapter3 extends RecyclerView.Adapter <RecyclerAdapter3.RecyclerViewHolder> {
    ArrayList<ExampleItem3> arrayList3 = new ArrayList<>();
    private View.OnClickListener onItemClickListener;
    public SimpleExoPlayer exoPlayer;

    public interface OnItemClick {
    }

    public interface OnItemClickListener {
    }

    /**
     * Keeps the caller's list itself rather than a copy, so binding and getItemCount read whatever
     * that list holds at the time.
     */
    public RecyclerAdapter3(ArrayList<ExampleItem3> arrayList3) {
        this.arrayList3 = arrayList3;
    }

    /**
     * Only holders created after this call get the listener; holders that already exist keep the
     * value they read when built.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout3, parent, false);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(view);
        return recyclerViewHolder;
    }

    @Override
    public void onViewRecycled(RecyclerViewHolder holder) {

        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) { /* 表示を更新 */

        // The position indexes the list directly, so it must be below getItemCount.
        ExampleItem3 currentItem = arrayList3.get(position);
        final String url3 = currentItem.getUrl();
        final String txitem3 = currentItem.getImageUrl();
        final String creator3 = currentItem.getCreator();
        final int likeCount3 = currentItem.getLikeCount();

        // Any exception while binding is caught and ignored, so a row can be left only partly
        // filled.
        try{
            holder.txurl3.setText(url3);
            holder.button3.setText(creator3);
            holder.textView3.setText(txitem3);
            holder.textView3.setVisibility(View.INVISIBLE);
            // The label is one-based, so position 0 shows "1-".
            holder.pos3.setText((position+1)+"-");
            // The thumbnail is scaled and center-cropped to 50 by 50 pixels before display. An empty
            // address loads nothing and clears the view.
            Picasso.get().load(txitem3.trim().isEmpty() ? null : txitem3).resize(50, 50).centerCrop().into(holder.imageView3);
        }catch (Exception e){

        }

    }

    @Override
    public int getItemCount() {
        return arrayList3.size();
    }

    /**
     * Setting the tag to this holder lets code holding only the row view get its holder back.
     */
    public class RecyclerViewHolder  extends RecyclerView.ViewHolder {
        ImageView imageView3;
        TextView txurl3, pos3, textView3;
        Button button3;
        LinearLayout linearLayout3;
        public RecyclerViewHolder(final View itemView) {
            super(itemView);
            itemView.setTag(this);
            pos3 = itemView.findViewById(R.id.pos3);
            linearLayout3 = itemView.findViewById(R.id.row_layout3);
            txurl3 = itemView.findViewById(R.id.tx_url3);
            textView3 = itemView.findViewById(R.id.tx_item);
            button3 = itemView.findViewById(R.id.blist3);
            imageView3 = itemView.findViewById(R.id.imgv3);
            // Reads the adapter's listener as it is now; null leaves the row view without a click
            // handler.
            itemView.setOnClickListener(onItemClickListener);

            imageView3.setClickable(true);
            /*(0)リンクの開始*/
            linearLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent2 = new Intent("message_subject_intent3");
                        intent2.putExtra("vidurl", txurl3.getText().toString());
                        // The position is zero-based and sent as text, so the third row sends "2"
                        // while its label shows "3-".
                        intent2.putExtra("pos", String.valueOf(getLayoutPosition()));
                        // Only receivers registered in this process for this action get the
                        // message.
                        LocalBroadcastManager.getInstance(itemView.getContext()).sendBroadcast(intent2);
                    }catch (Error e){

                    }
                }
            });

            /*動画リンクの開始*/
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent2 = new Intent("message_subject_intent3");
                        intent2.putExtra("vidurl", txurl3.getText().toString());
                        intent2.putExtra("pos", String.valueOf(getLayoutPosition()));
                        LocalBroadcastManager.getInstance(itemView.getContext()).sendBroadcast(intent2);
                    }catch (Error e){

                    }
                }
            });

        }
    }
}
