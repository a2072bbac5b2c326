/*
 * onCreate fills both lists from the database before it starts CallWS, so the stored lists show at
 * once while the refresh runs as an AsyncTask. The first start and every click in the category
 * list go through displayView. It reloads that category's titles, marks its row as checked and
 * puts the category in the title bar. setNavDrawerItems and displayView are public, so they can be
 * called again once new lists are stored.
 */
package com.ringtones;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.database.DBHelper;
import com.pojo.RingtoneDetails;
import com.valtelor.process.CallWS;

import java.util.ArrayList;

/**
 * The launcher screen: the categories on one side, the selected category's ringtones on the
 * other. It shows what is stored, then runs CallWS to refresh the lists.
 */
public class RingtoneList extends Activity {
    DBHelper dbHelper;
    ListView mDrawerList;
    ListView ringtoneList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_list);
        dbHelper = new DBHelper(this);
        mDrawerList = findViewById(R.id.list_slidermenu);
        ringtoneList = findViewById(R.id.list_ringtones);
        mDrawerList.setOnItemClickListener((parent, view, position, id) ->
                displayView((String) parent.getItemAtPosition(position), position));
        setNavDrawerItems();
        // Position 0 has to match getFirstCategory, and RingtoneListTest expects both to use the
        // same name order. On empty tables the category is "", so the title is blank and both
        // lists are empty.
        displayView(dbHelper.getFirstCategory(), 0);
        new CallWS(this).execute();
    }

    public void setNavDrawerItems() {
        ArrayList<String> categories = new ArrayList<>();
        for (RingtoneDetails item : dbHelper.getNavDrawerItems()) {
            categories.add(item.getCategory());
        }
        mDrawerList.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_activated_1, categories));
    }

    public void displayView(String category, int position) {
        ArrayList<String> titles = new ArrayList<>();
        for (RingtoneDetails item : dbHelper.getRingtoneListItems(category)) {
            titles.add(item.getRingtoneTitle());
        }
        ringtoneList.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, titles));
        mDrawerList.setItemChecked(position, true);
        setTitle(category);
    }
}
