/*
 * Shows the saved translation records from HistoryDatabase in a list, with a banner ad and an
 * interstitial that can appear after deletions and back presses. onCreate sets up the ads and the
 * action bar, then refreshRecords loads all rows and either fills the list through a RecordAdapter
 * or shows the empty-state view. Typing in the search field filters the adapter. Tapping a row
 * asks for confirmation, deletes the record by id, reloads the list and advances the ad counter.
 * The interstitial field is filled asynchronously and is null until a load succeeds and again
 * after an ad is dismissed.
 */
package com.eltefen.translatoroff;

import db.HistoryDatabase;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import app.util.AppUtils;

import model.Record;

import com.fsapps.english.arabic.dictionary.translator.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Locale;

import adapters.RecordAdapter;

public class RecordsActivity extends AppCompatActivity {

    private ListView resultsList;
    private ArrayList<Record> records;
    private RecordAdapter adapter;
    private InterstitialAd interstitialAd;
    private HistoryDatabase dbHelper;


    /**
     * The banner keeps the visibility the layout gives it until the load callback shows it or, on
     * failure, removes it from the layout.
     */
    private void setupBannerAd() {
        final AdView adView = findViewById(R.id.otr_adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });


    }


    /**
     * Loads asynchronously, and the field is set only when the ad arrives. After the ad is
     * dismissed, the field is cleared and a fresh ad is requested for the next show.
     * onAdFailedToLoad is not overridden, so a failed load leaves the field as it was.
     */
    private void loadInterstitialAd() {
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        RecordsActivity.this.interstitialAd = ad;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                // Preload the next interstitial.
                                loadInterstitialAd();
                            }


                        });
                    }


                });

    }

    /**
     * The adapter is null until refreshRecords has found at least one record, so searches before
     * that do nothing.
     */
    private void filterRecords(final String query) {
        if (adapter != null) {
            adapter.filter(query);
        }
    }


    /**
     * A plain tap on a row, not a long press, opens the delete confirmation.
     */
    private void setupDeleteOnClick() {


        resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RecordsActivity.this);
                builder.setMessage("Are you sure you want to delete?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dbHelper.open();
                                // The record id is passed as a string; a result above zero counts
                                // as deleted.
                                long result = dbHelper.deleteRecord(records.get(i).getId() + "");
                                dbHelper.close();
                                AppUtils.showToast(RecordsActivity.this, (result > 0) ? "Record Deleted.!" : "Failed to Delete.!");
                                // The list is rebuilt from the database after every attempt, and
                                // each delete counts toward the interstitial.
                                refreshRecords();
                                showInterstitialOrCount();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        });


    }

    /**
     * Each refresh reads all rows inside its own open/close and builds a new adapter. A null or
     * empty result switches to the no-records view.
     */
    private void refreshRecords() {
        dbHelper.open();
        records = dbHelper.getAllRecords();
        dbHelper.close();

        if (records != null && records.size() > 0) {


            showOnly(resultsList);

            adapter = new RecordAdapter(this, records);

            resultsList.setAdapter(adapter);

        } else {
            showOnly(findViewById(R.id.noRecordFound));
        }

    }

    /**
     * Hides both the list and the empty-state view, then shows only the one given.
     */
    private void showOnly(View view) {
        resultsList.setVisibility(View.GONE);
        findViewById(R.id.noRecordFound).setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }


    /**
     * The counter is kept through AppUtils. A value not divisible by 4 is incremented. At a
     * multiple of 4, a loaded ad is shown and the counter goes back to 1, so starting from 1 the
     * fourth call shows an ad. If no ad is loaded, the counter stays put and a load is requested,
     * so the next call tries again.
     */
    private void showInterstitialOrCount() {

        int x = AppUtils.getAdCount(this);
        if (x % 4 == 0) {

            if (interstitialAd != null) {
                interstitialAd.show(this);
                AppUtils.setAdCount(this, 1);
            } else {

                loadInterstitialAd();
            }

        } else {
            AppUtils.setAdCount(this, x + 1);
        }
    }


    @Override
    public void onBackPressed() {
        // The screen is finished first; the ad counter still advances on every back press.
        super.onBackPressed();
        showInterstitialOrCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        AppUtils.lockOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ot_trans_saved);

        setupBannerAd();
        loadInterstitialAd();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Translated");
        }
        resultsList = findViewById(R.id.SearchResultsList);

        dbHelper = new HistoryDatabase(this);
        dbHelper.open();


        refreshRecords();

        setupDeleteOnClick();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ot_search_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search_rec).getActionView();
        // Search info is attached only when the service exists; the text listener is set either
        // way.
        if (null != searchManager)
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // An empty query is passed on too, and shows every record again.
                // Queries are lowercased with the default locale.
                final String lowerCaseInput = s.toLowerCase(Locale.getDefault());
                filterRecords(lowerCaseInput);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // Up closes the screen without the ad check that back presses make.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
