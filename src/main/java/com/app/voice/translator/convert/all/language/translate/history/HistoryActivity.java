/*
 * Opens the history database, loads every stored translation into a HistoryAdapter once at
 * creation, and shows it in the list. onDestroy releases the adapter's speech engine before
 * closing the database. Rows stored while this screen is open do not appear until it is created
 * again.
 */
package com.app.voice.translator.convert.all.language.translate.history;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.voice.translator.convert.all.language.translate.R;

/** The stored translations, newest first. */
public class HistoryActivity extends AppCompatActivity {
    private HistoryDatabase historyDatabase;
    private HistoryAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        historyDatabase = new HistoryDatabase(this);
        historyAdapter = new HistoryAdapter(this, historyDatabase.getAllItems());
        ((ListView) findViewById(R.id.lv_history)).setAdapter(historyAdapter);
    }

    @Override
    protected void onDestroy() {
        historyAdapter.release();
        historyDatabase.close();
        super.onDestroy();
    }
}
