/*
 * Shows a list of plain strings as rows in a RecyclerView, putting each string into the text view
 * of the itemforsugg layout in the regular font from AppUtils.getRobotFont. The adapter holds the
 * caller's list itself rather than a copy, so the caller changes that list and then calls refresh
 * to redraw.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fsapps.english.arabic.dictionary.translator.R;

import java.util.ArrayList;

import app.util.AppUtils;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<String> items;
    private final Context context;

    public SuggestionAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Only the reference is stored, so changes the caller makes to the list appear after
        // refresh.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * All rows are redrawn because no change positions are tracked; the lint warning is suppressed
     * for that reason.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        holder.suggestionText.setText(items.get(position));
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.itemforsugg, parent, false);
        return new SuggestionViewHolder(view);
    }

    class SuggestionViewHolder extends RecyclerView.ViewHolder {

        final TextView suggestionText;

        SuggestionViewHolder(View itemView) {
            super(itemView);
            suggestionText = itemView.findViewById(R.id.textViewItemSearchRecommendation);
            // The typeface is set once when the holder is built, since recycled holders only
            // receive new text in onBindViewHolder.
            suggestionText.setTypeface(AppUtils.getRobotFont(context));
        }
    }
}
