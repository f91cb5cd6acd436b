/*
 * Lists saved Record translations from a caller-owned list and narrows that list in place by text,
 * refilling it from a copy taken at construction. Each row shows the first language and text on
 * top and the second below.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.Record;

/**
 * Saved translations, each with its languages and both texts. The list given is filtered in place,
 * so the caller's positions index it.
 */
public class RecordAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Record> records;
    private final List<Record> allRecords;

    public RecordAdapter(Context context, List<Record> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
        // The copy is taken once, so records added to the caller's list afterward are lost on the
        // next filter.
        this.allRecords = new ArrayList<>(records);
    }

    /**
     * A record stays when either of its texts contains the query, case-blind; the language names
     * are not searched, and an empty query keeps every record.
     */
    public void filter(String text) {
        String query = text.toLowerCase(Locale.ROOT);
        records.clear();
        for (Record record : allRecords) {
            if (record.getText1().toLowerCase(Locale.ROOT).contains(query)
                    || record.getText2().toLowerCase(Locale.ROOT).contains(query)) {
                records.add(record);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The record's own id, not its position, so a row keeps its id while filtering moves it.
        return records.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        Record record = records.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                record.getLang1() + ": " + record.getText1());
        ((TextView) view.findViewById(android.R.id.text2)).setText(
                record.getLang2() + ": " + record.getText2());
        return view;
    }
}
