/*
 * Base for the playback record lists: a title line above a plain list whose adapter shows the
 * records list itself. Subclasses fill the list through showRecords, supply the title and handle
 * taps through onItemClick. The records can be set before the view exists and appear when it is
 * created.
 */
package com.mm.android.easy4ip.devices.play.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.easy4ip.devices.play.presenter.PlayPresenter;
import com.mm.android.logic.utility.CloudVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of records under a title line; a tap on a record hands it to onRecordClick. The
 * records are kept before the view exists too.
 */
abstract class RecordListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * The adapter's backing list, so it must be changed in place; replacing it would leave the
     * adapter showing the old list.
     */
    protected final ArrayList<CloudVideo> records = new ArrayList<>();
    protected TextView titleText;
    protected ListView listView;
    private ArrayAdapter<CloudVideo> adapter;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        titleText = new TextView(getActivity());
        listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        layout.addView(titleText);
        layout.addView(listView);
        // Shows records and a title set before the view existed.
        refresh();
        return layout;
    }

    protected void showRecords(List<CloudVideo> list) {
        records.clear();
        // null clears the list instead of failing.
        if (list != null) {
            records.addAll(list);
        }
        refresh();
    }

    protected void refresh() {
        // Before the view exists the adapter and title view are both null, so only the records
        // change.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            titleText.setText(getTitle());
        }
    }

    protected abstract String getTitle();

    protected PlayPresenter presenter() {
        // The host must be a PlayActivity, or the cast throws.
        return ((PlayActivity) getActivity()).getPlayPresenter();
    }
}
