/*
 * Shows a titled single-choice list as a DialogFragment, opened through the static show method.
 * The list, the preselected position and the title travel in the fragment's argument Bundle and
 * are read back in onCreateView. The choice listener is kept in a plain field. ChoiceAdapter
 * colors the preselected row differently, and a tap dismisses the dialog and reports the tapped
 * position once.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialogView extends DialogFragment implements AdapterView.OnItemClickListener {
    private static final String ARG_LIST = "list";
    private static final String ARG_SELECT_POSITION = "select_position";
    private static final String ARG_TITLE = "title";

    /**
     * ARGB color strings, parsed with Color.parseColor, for the preselected row and for all other
     * rows.
     */
    private static final String SELECTED_COLOR = "#FF2D8CF0";
    private static final String NORMAL_COLOR = "#FF333333";

    private static int CHOICE_LAYOUT = R.layout.alert_dialog_list_choice;
    private static int ITEM_LAYOUT = R.layout.alert_dialog_list_item;

    private ChoiceListener choiceListener;


    /**
     * Private so that callers go through show, which also attaches the listener.
     */
    private static ListDialogView newInstance(ArrayList<String> list, int selectPosition, String title) {
        ListDialogView choiceView = new ListDialogView();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_LIST, list);
        args.putInt(ARG_SELECT_POSITION, selectPosition);
        args.putString(ARG_TITLE, title);
        choiceView.setArguments(args);
        return choiceView;
    }

    public static void show(ArrayList<String> list, int selectPosition, String title, ListDialogView.ChoiceListener listener, FragmentManager fragmentManager) {
        ListDialogView choiceView = newInstance(list, selectPosition, title);
        choiceView.setChoiceListener(listener);
        // Shown with no fragment tag.
        choiceView.show(fragmentManager, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.list_dialog_bg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point; a dim amount of 0.5 darkens what is behind the
        // dialog by half.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CHOICE_LAYOUT, container, false);
        ListView listView = (ListView) view.findViewById(R.id.choice_list);
        TextView titleTextView = (TextView) view.findViewById(R.id.list_dialog_title);
        titleTextView.setText(getArguments().getString(ARG_TITLE));
        int selectPosition = getArguments().getInt(ARG_SELECT_POSITION);
        // A selectPosition of -1 or below marks no row as selected.
        ListAdapter adapter = new ChoiceAdapter(getActivity(), ITEM_LAYOUT, getArguments().getStringArrayList(ARG_LIST), selectPosition);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses first, then notifies; clearing the listener means a second tap before the
        // dialog is gone reports nothing.
        dismiss();
        if (choiceListener != null) {
            choiceListener.onChoiceSelected(position);
            choiceListener = null;
        }
    }

    public interface ChoiceListener {
        void onChoiceSelected(int position);
    }

    private void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public class ChoiceAdapter extends ArrayAdapter<String> {

        /**
         * Example: 2 gives the third row SELECTED_COLOR, and -1 gives every row NORMAL_COLOR.
         */
        private int selectedPosition;
        private int itemLayout;

        public ChoiceAdapter(Context context, int resourceId, List<String> data, int selectedPosition){
            super(context, resourceId, data);
            this.itemLayout = resourceId;
            this.selectedPosition = selectedPosition;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            //判断缓存是否为空，创建适配器样式
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            } else {
                view = convertView;
            }
            TextView textView = (TextView) view.findViewById(R.id.text_of_list);
            // Both branches set the color because a recycled view keeps the color of the row it
            // showed before.
            if(selectedPosition <= - 1 || selectedPosition != position) {
                textView.setTextColor(Color.parseColor(NORMAL_COLOR));
            }else {
                textView.setTextColor(Color.parseColor(SELECTED_COLOR));
            }
            // ArrayAdapter reuses the view passed in, since it is not null, and fills in the text
            // for this position.
            return super.getView(position, view, parent);
        }
    }
}
