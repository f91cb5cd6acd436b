/*
 * Lists saved search records, each showing its term and definition, with buttons to share, copy,
 * speak or remove the entry. The mode value chooses between a favourites list (1), where removing
 * clears the record's favourite flag in the database, and a history list (2), where removing
 * deletes the record from history. Each delete click opens its own DictionaryDatabase and closes
 * it before returning. A TextToSpeech engine created in the constructor serves the speak button,
 * and the owning screen must release it through shutdown.
 */
package app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fsapps.english.arabic.dictionary.translator.R;

import java.util.ArrayList;
import java.util.Locale;

import app.dictionary.DictionaryDatabase;
import app.dictionary.SearchRecord;
import app.thesaurus.ThesaurusDetail;
import app.util.AppUtils;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<SearchRecord> items;
    private final Context context;
    /**
     * 1 means favourites and 2 means history; the value picks both the row icon and what the
     * delete button does.
     */
    private final int mode;
    /**
     * One engine serves every row. Its init callback sets the language to UK English when
     * AppUtils.getAppSetting returns 1 and to US English for any other value.
     */
    private final TextToSpeech speech;

    public FavoritesAdapter(Context context, ArrayList<SearchRecord> items, int mode) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mode = mode;
        this.items = items;
        speech = new TextToSpeech(context, status -> {
            if (AppUtils.getAppSetting(context) == 1) {
                FavoritesAdapter.this.speech.setLanguage(Locale.UK);
            } else {
                FavoritesAdapter.this.speech.setLanguage(Locale.US);
            }
        });
    }

    /**
     * Releases the speech engine; the screen calls it when it drops this adapter.
     */
    public void shutdown() {
        speech.shutdown();
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.arabic_item_favorite, parent, false);
        return new FavoriteViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        holder.meaningView.setText(items.get(position).getDefinition());
        holder.wordView.setText(items.get(position).getTerm());
        // In favourites mode the icon shows whether the record is still marked as a favourite (1
        // gives the filled star). The early return keeps the delete icon below from overwriting
        // it.
        if (mode == 1) {
            int favourite = items.get(position).getFavourite();
            holder.deleteButton.setImageResource(favourite == 1 ? R.drawable.favorite_selected : R.drawable.favorite);
            return;
        }
        holder.deleteButton.setImageResource(R.drawable.ic_delete);
    }

    class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView wordView;
        final TextView meaningView;
        final ImageView deleteButton;
        final ImageView copyButton;
        final Typeface typeface;

        FavoriteViewHolder(View itemView) {
            super(itemView);
            // The font is loaded once per holder and shared by the word view and the meaning view.
            typeface = AppUtils.getCalibriFont(context);
            wordView = itemView.findViewById(R.id.textViewWord);
            meaningView = itemView.findViewById(R.id.textViewMeaning);
            deleteButton = itemView.findViewById(R.id.imageViewDelete);
            copyButton = itemView.findViewById(R.id.imageViewCopied);
            wordView.setTypeface(typeface);
            meaningView.setTypeface(typeface);
            deleteButton.setOnClickListener(this);
            copyButton.setOnClickListener(this);
            // The share and speak views are not kept as fields. All four buttons use this holder
            // as their listener, and onClick tells them apart by view id.
            itemView.findViewById(R.id.ivShareMText).setOnClickListener(this);
            itemView.findViewById(R.id.imageViewSpeak).setOnClickListener(this);
        }

        private String buildShareText(int position) {
            // For example, term "book" with definition "kitab" gives "*book*\nkitab\n", with
            // asterisks around the term so it stands out when shared.
            return "*" + items.get(position).getTerm() + "*\n" + items.get(position).getDefinition() + "\n";
        }

        private void copyToClipboard(String text) {
            // The toast appears only when the service is available.
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("TextCopied", text);
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(clipData);
                AppUtils.showToast(context, "Text Copied");
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.ivShareMText) {
                // Share and copy send the same text: the record built by buildShareText followed
                // by a link line.
                AppUtils.shareText(context, "English Arabic Dictionary", buildShareText(getAdapterPosition()) + "\n\nMore : https://share.example/app");
            } else if (id == R.id.imageViewCopied) {
                copyToClipboard(buildShareText(getAdapterPosition()) + "\n\nMore : https://share.example/app");
            } else if (id == R.id.imageViewDelete) {
                // The database is opened fresh for each click and is closed at the end of this
                // branch, after any removal.
                DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, "deaWRD.db");
                dictionaryDatabase.open();
                // The stored word and meaning are looked up so they can be written back with the
                // favourite flag set to 0.
                ThesaurusDetail detail = dictionaryDatabase.findSearchWord(false, items.get(getAdapterPosition()).getTerm());
                if (mode == 1) {
                    dictionaryDatabase.saveFavourite(detail.getWord(), detail.getMeaning(), 0);
                    items.get(getAdapterPosition()).setFavourite(0);
                    deleteButton.setImageResource(R.drawable.favorite);
                    AppUtils.showToast(context, "Removed from favourites");
                    // The entry is removed from the list before notifyItemRemoved, so the item
                    // count already matches when the RecyclerView animates the removal.
                    items.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                } else if (mode == 2 && dictionaryDatabase.removeFromHistory(items.get(getAdapterPosition()).getTerm())) {
                    items.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                }
                // Once the last row is gone, the user is told the list is empty.
                if (items.size() == 0) {
                    AppUtils.showToast(context, "No record found");
                }
                dictionaryDatabase.close();
            } else if (id == R.id.imageViewSpeak && speech != null) {
                // QUEUE_FLUSH cuts off any word that is still being spoken.
                speech.speak(items.get(getAdapterPosition()).getTerm(), TextToSpeech.QUEUE_FLUSH, null, null);
            }
        }
    }
}
