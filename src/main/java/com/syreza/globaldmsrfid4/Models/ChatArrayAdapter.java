/*
 * Turns ChatMessage objects into chat rows for a list view. add and clear keep a private list in
 * step with the ArrayAdapter's own storage, and getCount and getItem answer from that private
 * list. getView inflates a right or left bubble for each message and fills in its text and
 * picture. The picture is a placeholder icon for video paths, a path loaded by Picasso, an
 * in-memory bitmap, or hidden.
 */
package com.syreza.globaldmsrfid4.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syreza.globaldmsrfid4.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChatArrayAdapter extends ArrayAdapter<ChatMessage> {

    /**
     * Both are reassigned on each getView call to the views of the row just built, so they carry
     * nothing from one call to the next.
     */
    private TextView chatText;
    private ImageView chatImage;
    /**
     * Items reach this list only through add, and clear empties it; getCount and getItem read
     * nothing else.
     */
    private List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
    private Context context;

    public ChatArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
    }

    @Override
    public void add(ChatMessage object) {
        // The item goes into the private list first and then into the base adapter, whose add also
        // tells observers by default, so the list redraws with the new count.
        chatMessageList.add(object);
        super.add(object);
    }

    @Override
    public void clear() {
        chatMessageList.clear();
        super.clear();
    }

    @Override
    public int getCount() {
        return this.chatMessageList.size();
    }

    @Override
    public ChatMessage getItem(int index) {
        return this.chatMessageList.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage chatMessage = getItem(position);
        // A new row is inflated on each call, and convertView is not used.
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;
        // The flag picks the layout: right true inflates rightchat, false inflates leftchat.
        if (chatMessage.right) {
            row = inflater.inflate(R.layout.rightchat, parent, false);
        }else{
            row = inflater.inflate(R.layout.leftchat, parent, false);
        }

        chatText = row.findViewById(R.id.msgr);
        chatImage = row.findViewById(R.id.msgImage);
        chatText.setText(chatMessage.message);

        //----- Validacion de contenido del mensaje -----
        if(chatMessage.dirFoto.toUpperCase().contains(".MP4") || chatMessage.dirFoto.toUpperCase().contains(".MOV")){
            // dirFoto is upper-cased before the test, so "clip.mov" and "Clip.Mp4" both land here
            // and show the placeholder icon instead of being loaded.
            chatImage.setImageResource(R.drawable.ic_add_a_photo);
        }
        else if(chatMessage.dirFoto.isEmpty()){
            // Reached only for an empty path: the in-memory bitmap is shown if there is one, and
            // otherwise GONE removes the image from the row's layout.
            if (chatMessage.image != null) {
                chatImage.setImageBitmap(chatMessage.image);
            }
            else{
                chatImage.setVisibility(View.GONE);
            }
        }
        else{
            // A non-empty path that is not a video goes to Picasso, which loads it asynchronously
            // into the view.
            Picasso.get().load(chatMessage.dirFoto).into(chatImage);
        }

        return row;
    }
}
