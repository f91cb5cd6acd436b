/*
 * Binds each ConversationEntry of the caller's list to a two-line system row, with the source text
 * on the first line and the translation on the second. The entry's direction picks both the side
 * and the colour, and the list is read again on every draw.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import model.ConversationEntry;

/**
 * The exchanges of a conversation: the first speaker's on the left in blue, the second's on the
 * right in green, each with its translation below.
 */
public class ConversationAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<ConversationEntry> entries;

    /**
     * The caller's list itself is kept, so changes to it show once the list view redraws.
     */
    public ConversationAdapter(Context context, List<ConversationEntry> entries) {
        this.inflater = LayoutInflater.from(context);
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        ConversationEntry entry = entries.get(position);
        // Direction 0 is the first speaker; every other value counts as the second.
        boolean first = entry.getDirection() == 0;
        TextView source = view.findViewById(android.R.id.text1);
        TextView translated = view.findViewById(android.R.id.text2);
        source.setText(entry.getSourceText());
        translated.setText(entry.getTranslatedText());
        // Gravity and colour are set on every call because a recycled row may still carry the
        // other speaker's settings.
        int gravity = first ? Gravity.START : Gravity.END;
        source.setGravity(gravity);
        translated.setGravity(gravity);
        source.setTextColor(first ? Color.rgb(21, 101, 192) : Color.rgb(46, 125, 50));
        return view;
    }
}
