/*
 * Binds a list of ExampleItem3 entries to rows inflated from row_layout. Each row shows a 1-based
 * number, the creator text on a button, a thumbnail loaded with Picasso, an address text and an
 * image-address text kept invisible. A tap on either the row layout or its button sends a local
 * broadcast with action "message_subject_intent", carrying the row's address text and its layout
 * position, so the adapter holds no reference to whoever listens. The adapter keeps the list it is
 * given, not a copy, so row count and contents follow that list.
 */
package com.teldano.iptv;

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

import com.teldano.iptv.utils.ExampleItem3;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder>  {
    /**
     * Null until setItemClickListener runs.
     */
    private View.OnClickListener  onItemClickListener;

    public interface OnItemClick {

    }

    /**
     * Replaced by the constructor's argument, so rows come from the caller's list and not from
     * this empty one.
     */
    ArrayList<ExampleItem3> arrayList2 = new ArrayList<>();

    public interface OnItemClickListener {

    }


    /**
     * Takes effect only for holders created afterwards, because each holder reads the listener
     * once in its constructor; rows that already exist keep whatever they got.
     */
    public void setItemClickListener(View.OnClickListener  onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView textView2;
        TextView txurl2;
        Button button2;
        ImageView imageView2;
        LinearLayout linearLayout2;
        TextView pos2;




        public RecyclerViewHolder(final View view) {
            super(view);

            // The holder stores itself as the view's tag.
            itemView.setTag(this);
           
            pos2=view.findViewById(R.id.pos2);
            linearLayout2 = view.findViewById(R.id.row_layout2);
            txurl2= view.findViewById(R.id.tx_url2);
            textView2 = view.findViewById(R.id.tx_item2);
            button2=view.findViewById(R.id.blist2);
            imageView2= view.findViewById(R.id.imgv2);

            // Reads the adapter's listener as it is right now; while it is still null, the row
            // view gets no listener of its own here.
            itemView.setOnClickListener(onItemClickListener);





            // The row and its button send the same broadcast, so both taps are handled alike. The
            // address is read from the text bound in onBindViewHolder, not from the list.
            linearLayout2.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent("message_subject_intent");
                        String url = txurl2.getText().toString();
                        intent.putExtra("listurl", url);
                           // The position is sent as text. getLayoutPosition gives the row as laid
                           // out, and can be RecyclerView.NO_POSITION (-1) while the adapter is
                           // changing.
                           intent.putExtra("pos", String.valueOf(getLayoutPosition()));
                        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
                    }
                    catch (Error err) {

                    }
                }
            });

            button2.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent("message_subject_intent");
                        String url = txurl2.getText().toString();
                        intent.putExtra("listurl", url);

                        intent.putExtra("pos", String.valueOf(getLayoutPosition()));
                        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
                    }
                    catch (Error err) {

                    }
                }
            });


        }

    }

    public RecyclerAdapter(ArrayList<ExampleItem3> arrayList2) {
        this.arrayList2 = arrayList2;

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onViewRecycled(RecyclerViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder2, int position) {

        // position lies in 0..size-1, since RecyclerView only binds positions below getItemCount.
        ExampleItem3 currentItem2 = arrayList2.get(position);
        String url2=currentItem2.getUrl();
        String image2 = currentItem2.getImageUrl();
        String creator2 = currentItem2.getCreator();
        currentItem2.getLikeCount();

        // A null image address makes trim throw; the catch then skips the image load, leaving the
        // texts set above and the image view as it was.
        try {
            holder2.txurl2.setText(url2);
            holder2.button2.setText(creator2);
            // The image address goes into a text view that is then made invisible, so only the
            // thumbnail shows on screen.
            holder2.textView2.setText(image2);
            holder2.textView2.setVisibility(View.INVISIBLE);
            // Numbering is 1-based. For position 0 the label reads "1-".
            holder2.pos2.setText(position+1 +"-");

             // Picasso loads into imageView2 asynchronously; when a holder is rebound, the newer
             // request takes the place of the older one on the same view. An empty address loads
             // nothing and clears the view.
             Picasso.get()
                     .load(image2.trim().isEmpty() ? null : image2)
                     .into(holder2.imageView2);

        }catch (Exception e){

        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return arrayList2.size();
    }

}
