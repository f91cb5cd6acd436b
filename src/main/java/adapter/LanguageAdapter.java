/*
 * Shows language rows from a list the caller owns and narrows that same list in place by name,
 * refilling it from a copy made at construction. Each row's second line either marks the model as
 * present or works as a button that asks the ConversationViewModel to download it.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.ConversationViewModel;
import model.Language;
import model.LanguageItem;

/**
 * Rows of the language lists. The list given is filtered in place, so the callers' positions
 * index it. A language whose model is not on the device offers its download.
 */
public class LanguageAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<LanguageItem> items;
    private final List<LanguageItem> allItems;
    private final ConversationViewModel viewModel;

    public LanguageAdapter(Context context, List<LanguageItem> items, ConversationViewModel viewModel) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // This snapshot is taken once, so languages added to the caller's list later are dropped
        // by the next filter.
        this.allItems = new ArrayList<>(items);
        this.viewModel = viewModel;
    }

    /**
     * Names match as case-blind substrings, so "AR" and "ar" give the same rows, and an empty text
     * matches every language and restores the full list.
     */
    public void filter(String text) {
        String query = text.toLowerCase(Locale.ROOT);
        items.clear();
        for (LanguageItem item : allItems) {
            if (item.getName().toLowerCase(Locale.ROOT).contains(query)) items.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        LanguageItem item = items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());
        TextView status = view.findViewById(android.R.id.text2);
        // A favorite value of 1 means the model is present; the listener is removed so a recycled
        // row does not keep a download action.
        if (item.getFavorite() == 1) {
            status.setText("Downloaded");
            status.setTextColor(Color.rgb(46, 125, 50));
            status.setOnClickListener(null);
            status.setClickable(false);
        } else {
            status.setText("Download");
            status.setTextColor(Color.rgb(21, 101, 192));
            status.setOnClickListener(v -> viewModel.downloadLanguage(new Language(item.getCode())));
        }
        return view;
    }
}
