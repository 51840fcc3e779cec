/*
 * Shows a list of Contact records as rows with a name, an avatar and an invite button, and gives
 * the fast-scroller bubble the first character of each contact's sortKey. Rows are inflated from
 * one layout. onBindViewHolder reads the contact at the position, loads its photo through the
 * content resolver captured in the constructor, and wires the invite button to the listener
 * registered with setOnInviteClickListener. The adapter keeps the caller's list reference, so
 * changes to that list appear once the caller notifies the adapter.
 */
package com.zenrolio.mobile.dynamic.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.widget.RecyclerViewFastScroller;
import com.zenrolio.mobile.dynamic.bean.Contact;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class LargeAdapter extends RecyclerView.Adapter<LargeAdapter.ViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {
    /**
     * Positions index this list directly, with no header offset, so adapter position and list
     * index are the same.
     */
    private List<Contact> items;
    private OnInviteClickListener onInviteClickListener;
    private Context context;
    /**
     * Obtained once in the constructor and reused on every bind for photo lookups.
     */
    private ContentResolver resolver;

    public LargeAdapter(Context context,List<Contact> items) {
        this.items = items;
        this.context = context;
        resolver = context.getContentResolver();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comm_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Contact contact = items.get(position);
        holder.setNameTv(contact.name);
        Bitmap bitmap;
        // A contact with a photo (positive avatarId) shows it, read by its contact id. Zero or a
        // negative id shows the bundled default icon instead. Either bitmap is decoded on the
        // UI thread on every bind.
        if (contact.avatarId > 0) {
            // The photo URI is built from contact.id, not from avatarId, which only decides
            // whether to look. For example, id 42 appends /42 to the contacts content URI.
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, (long) contact.id);
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
            // The finally block closes the stream whether or not decoding throws, and a failure to
            // close is ignored so the bind still completes.
            try {
                bitmap =  BitmapFactory.decodeStream(input);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            bitmap= BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_user_default);
        }
        holder.avatarIv.setImageBitmap(bitmap);
        // A new listener is set on each bind and captures this row's contact, so a recycled holder
        // invites the contact it currently shows. The listener field is read at click time, so a
        // listener set after binding still takes effect.
        holder.inviteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInviteClickListener != null) {
                    onInviteClickListener.onInvite(contact.mobile);
                }
            }
        });
    }

    public void setOnInviteClickListener(OnInviteClickListener onInviteClickListener){
        this.onInviteClickListener = onInviteClickListener;
    }
    
    @Override
    public String getTextToShowInBubble(int pos) {
        // charAt(0) requires every contact's sortKey to be non-empty.
        return Character.toString(items.get(pos).sortKey.charAt(0));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The invite button's label and background are the same for every row, so they are set once
     * when the holder is created, not on each bind.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        ImageView avatarIv;
        TextView inviteTv;

        private ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            avatarIv = (ImageView) itemView.findViewById(R.id.iv_avatar);
            inviteTv = (TextView) itemView.findViewById(R.id.tv_attend);
            inviteTv.setText("邀请");
            inviteTv.setBackgroundResource(R.drawable.selector_btn_send);
        }

        public void setNameTv(String name){
            nameTv.setText(name);
        }

    }

    /**
     * Receives the mobile string of the contact whose invite button was tapped.
     */
    public interface OnInviteClickListener{
        public void onInvite(String mobile);
    }

}
