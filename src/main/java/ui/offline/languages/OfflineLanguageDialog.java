/*
 * Modal dialog for picking a source and a target language to keep offline. Both spinners share one
 * adapter over the view model's Language list, and they start on the codes saved in preferences,
 * which default to en and ar. Their listeners record the chosen positions. On Done with the
 * checkbox ticked, the chosen items' codes are saved, both languages are requested for download
 * and the activity restarts. Exit, or Done with the checkbox unticked, only stores the showDialog
 * flag and closes the dialog.
 */
package ui.offline.languages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import model.ConversationViewModel;
import model.Language;
import model.LanguageItem;

import com.fsapps.english.arabic.dictionary.translator.R;

import app.util.AppUtils;
import app.util.NetworkChecker;
import app.util.PreferenceStore;

import java.lang.reflect.Field;
import java.util.List;

public class OfflineLanguageDialog implements View.OnClickListener {
    /**
     * These stay -1 until a spinner reports a selection through its listener.
     */
    private int sourceIndex = -1;
    private int targetIndex = -1;
    /**
     * Hold the saved codes read by loadLanguages; Done replaces them with the chosen items' codes.
     */
    private String sourceCode;
    private String targetCode;
    private final Activity activity;
    private final List<LanguageItem> languages;
    private final ConversationViewModel languageRepository;
    /**
     * Taken from getLanguages once in the constructor; the adapter's rows and positionOf both use
     * this list.
     */
    private final List<Language> languageCodes;

    private final Dialog dialog;
    private final CheckBox customKeyboardSwitch;

    public OfflineLanguageDialog(Activity activity, List<LanguageItem> languages, ConversationViewModel languageRepository) {
        this.activity = activity;
        this.languages = languages;
        this.languageRepository = languageRepository;
        this.languageCodes = languageRepository.getLanguages();

        dialog = new Dialog(activity);
        // Not cancelable, so back presses and taps outside the dialog do not dismiss it; the two
        // buttons close it.
        dialog.setCancelable(false);

        // Remove the title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Make the dialog background transparent
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.ot_offline_saved);

        // Get reference to Spinner (dropdown)
        Spinner firstLanguage = dialog.findViewById(R.id.translateFromSp);
        Spinner secondLanguage = dialog.findViewById(R.id.translateToSp);

        // One adapter serves both spinners, so both list the same entries in the same order.
        LanguageAdapter adapter = new LanguageAdapter(activity);
        firstLanguage.setAdapter(adapter);
        secondLanguage.setAdapter(adapter);

        // Must run before the selections below, which read sourceCode and targetCode.
        loadLanguages();
        // Set default selection for both Spinners
        firstLanguage.setSelection(adapter.positionOf(new Language(sourceCode)));
        // positionOf gives -1 when no entry equals the saved code.
        secondLanguage.setSelection(adapter.positionOf(new Language(targetCode)));

        try{
            // Reflection reaches the Spinner's private mPopup field to cap the dropdown at 800
            // pixels, since ListPopupWindow.setHeight takes pixels. If no such field exists the
            // loop simply ends. Any exception, such as a failed cast, is swallowed, and the
            // default height stays.
            Field[] fields = Spinner.class.getDeclaredFields();
            for(Field fd : fields){
                if(fd.getName().equals("mPopup")){
                    fd.setAccessible(true);
                    ListPopupWindow firstListPopup = (ListPopupWindow) fd.get(firstLanguage);
                    ListPopupWindow secondListPopup = (ListPopupWindow) fd.get(secondLanguage);
                    if(firstListPopup!=null) {
                        firstListPopup.setHeight(800);
                    }
                    if(secondListPopup!=null){
                        secondListPopup.setHeight(800);
                    }
                    break;
                }
            }
        }catch (Exception ignored){
        }

        firstLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android also reports the initial selection here after layout, so sourceIndex
                // picks up the default position without a user tap.
                sourceIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        secondLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                targetIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Its checked state decides what Done does.
        customKeyboardSwitch = dialog.findViewById(R.id.cusKbSwitch);


        Typeface robotTf = AppUtils.getRobotFont(activity);

        TextView exitButton = dialog.findViewById(R.id.otExit);
        exitButton.setOnClickListener(this);


        TextView doneButton = dialog.findViewById(R.id.otDone);
        doneButton.setOnClickListener(this);

        exitButton.setTypeface(robotTf);
        doneButton.setTypeface(robotTf);
    }


    /**
     * Reads the stored language codes, falling back to en and ar when none are saved.
     */
    private void loadLanguages() {
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        sourceCode = preferenceStore.getStringWithDefault("src_code", "en");
        targetCode = preferenceStore.getStringWithDefault("tar_code", "ar");
    }


    /**
     * Writes the four keys with putStringNow; src_code and tar_code are the keys that
     * loadLanguages reads back.
     */
    private void saveLanguages(String src_mic, String tar_mic, String source_code, String target_code) {
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        preferenceStore.putStringNow("src_mic_code", src_mic);
        preferenceStore.putStringNow("tar_mic_code", tar_mic);
        preferenceStore.putStringNow("src_code", source_code);
        preferenceStore.putStringNow("tar_code", target_code);
    }

    public void show() {
        // Prevents showing the same dialog twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.otExit) {
            PreferenceStore preferenceStore = new PreferenceStore(activity);
            // Only the flag is stored; the saved language codes stay as they were.
            preferenceStore.putBoolean("showDialog", true);
            dialog.dismiss();
        } else if (id == R.id.otDone) {
            if (customKeyboardSwitch.isChecked()) {
                // Spinner positions count rows of languageCodes but are used here as indexes into
                // languages. Both spinners must have reported a selection, because get throws for
                // an index of -1.
                LanguageItem sourceItem = languages.get(sourceIndex);
                LanguageItem targetItem = languages.get(targetIndex);
                // The chosen codes replace the fields before saving, so saveLanguages and the
                // download requests use the new pair.
                targetCode = targetItem.getCode();
                sourceCode = sourceItem.getCode();
                saveLanguages(sourceItem.getMicCode(), targetItem.getMicCode(), sourceCode, targetCode);
                languageRepository.downloadLanguage(new Language(sourceCode));
                languageRepository.downloadLanguage(new Language(targetCode));
                dialog.dismiss();
                // Finishing and then starting the activity's own intent recreates the screen from
                // that same intent.
                activity.finish();
                activity.startActivity(activity.getIntent());

                // The toast reflects connectivity only at this moment; the download requests above
                // are made either way.
                if (new NetworkChecker(activity).isNetworkConnected()) {
                    AppUtils.showToast(activity, "Downloading...");
                } else {
                    AppUtils.showToast(activity, "No Internet Connection...");
                }
            } else {
                // Same outcome as Exit: only the showDialog flag is stored.
                PreferenceStore preferenceStore = new PreferenceStore(activity);
                preferenceStore.putBoolean("showDialog", true);
                dialog.dismiss();
            }
        }
    }


    private class LanguageAdapter extends BaseAdapter {
        final Context context;
        private final LayoutInflater inflater;

        LanguageAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Relies on Language equality; indexOf returns -1 when nothing matches.
         */
        int positionOf(Language languageCode) {
            return languageCodes.indexOf(languageCode);
        }

        @Override
        public int getCount() {
            return languageCodes.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the Language at that position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v;
            LanguageViewHolder holder;
            // Rows are recycled: a new view is inflated only when none is passed in, and its
            // holder is kept in the view's tag.
            if (view == null) {
                v = inflater.inflate(R.layout.ot_spinner_style, viewGroup, false);
                holder = new LanguageViewHolder(v);
                v.setTag(holder);
            } else {
                v = view;
                holder = (LanguageViewHolder) v.getTag();
            }
            holder.label.setText(languageCodes.get(i).getDisplayName());
            return v;
        }
    }


    /**
     * Keeps a row's label so that recycled rows skip findViewById.
     */
    private static class LanguageViewHolder {
        final TextView label;

        LanguageViewHolder(View v) {
            label = v.findViewById(R.id.fontTextView);
        }
    }
}
