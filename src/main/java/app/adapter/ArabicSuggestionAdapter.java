/*
 * Shows a list of plain strings as rows in a RecyclerView, putting each string into the text view
 * of the itemforsugg_ar layout in the bold font from AppUtils.getSmartFont. The adapter holds the
 * caller's list itself rather than a copy. The caller changes that list and then calls refresh to
 * redraw the rows.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fsapps.english.arabic.dictionary.translator.R;

import java.util.ArrayList;

import app.util.AppUtils;

public class ArabicSuggestionAdapter extends RecyclerView.Adapter<ArabicSuggestionAdapter.ArabicSuggestionViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<String> items;
    private final Context context;

    public ArabicSuggestionAdapter(Context context, ArrayList<String> items) {
        inflater = LayoutInflater.from(context);
        // Only the reference is stored, so later edits to the caller's list show up here once
        // refresh is called.
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every row is redrawn because the adapter is not told which entries changed; the lint warning
     * about this is suppressed on purpose.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ArabicSuggestionViewHolder holder, int position) {
        holder.suggestionText.setText(items.get(position));
    }

    @Override
    public ArabicSuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.itemforsugg_ar, parent, false);
        return new ArabicSuggestionViewHolder(view);
    }

    class ArabicSuggestionViewHolder extends RecyclerView.ViewHolder {

        final TextView suggestionText;

        ArabicSuggestionViewHolder(View itemView) {
            super(itemView);
            suggestionText = itemView.findViewById(R.id.textViewItemSearchRecommendation);
            // The font is applied once per holder, because holders are recycled and
            // onBindViewHolder only swaps the text.
            suggestionText.setTypeface(AppUtils.getSmartFont(context), Typeface.BOLD);
        }

    }
}
