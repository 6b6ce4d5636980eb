/*
 * Shows a calendar with one page per year, in tabs titled by year, for the years of a
 * CalendarCollection, and keeps it in step with that collection. The caller configures the
 * instance that show returns: setCollection, setDateListener and setSelectedTime, plus a
 * "selectedDay" argument. This works because the add transaction runs only after show returns.
 * initViews reads the collection, so it must be set before the view is created. The fragment
 * registers itself as the collection's FileMapCallback, so onFilesLoaded can redraw the picker
 * views that the pager adapter has cached. Times are held in seconds and multiplied by 1000
 * wherever a Date is built.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.cyvolio.library.salvage.RecyclingPagerAdapter;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDate;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.TimeUtil;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.timeline.calendarView.CalendarDataLayer;
import com.cyvolio.timealbum.ui.timeline.calendarView.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CalendarFragment extends TABaseFragment implements
        CalendarCollection.FileMapCallback {

    public static final String TAG = "CalendarFragment";

    /**
     * This is the size of the pickerViews ring, and also how many getItemPosition calls return
     * POSITION_NONE after a data change.
     */
    private static final int PICKER_COUNT = 3;

    public interface DateSelectListener {
        void onDateSelected(XLDate date);
    }

    DateSelectListener dateListener;

    Typeface titleTypeface;
    Typeface dateTypeface;
    ViewPager viewPager;
    CalendarPagerAdapter pagerAdapter;
    CalendarCollection collection = null;
    /**
     * It is created in initViews and registered on the collection. setCollection moves it to a new
     * collection, and onDestroyView takes it off.
     */
    private CalendarCollection.DateListCallback collectionListener;

    /**
     * Seconds since the epoch, defaulting to now. onCreate replaces it with the "selectedDay"
     * argument.
     */
    private long selectedTime = Calendar.getInstance().getTimeInMillis() / 1000;

    /**
     * Stays true until the first bound page whose range holds selectedTime shows it as selected.
     * Every later bind restores the data layer's own selection instead.
     */
    private boolean needsInitialSelect = true;

    /**
     * Slot position % PICKER_COUNT holds the picker bound last for that page, so pages 0 and 3
     * share slot 0.
     */
    private CalendarPickerView[] pickerViews;


    /**
     * Any instance already added under TAG is removed in the same transaction, so only one
     * calendar stays added. commitAllowingStateLoss lets this run even after the activity has
     * saved its state.
     */
    public static CalendarFragment show(FragmentActivity activity, int containerId) {
        CalendarFragment fragment = new CalendarFragment();
        FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
        Fragment existingFragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (existingFragment != null && existingFragment.isAdded()) {
            t.remove(existingFragment);
        }
        t.add(containerId, fragment, TAG);
        t.commitAllowingStateLoss();
        return fragment;
    }

    public static void hide(FragmentActivity activity) {
        CalendarFragment fragment = (CalendarFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TAG);
        if (fragment != null && fragment.isAdded()) {
            FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
            t.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            t.remove(fragment);
            t.commitAllowingStateLoss();
        }
    }

    public static boolean isShowing(FragmentActivity activity) {
        CalendarFragment fragment = (CalendarFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TAG);
        return fragment != null && fragment.isAdded();
    }

    /**
     * The callback leaves the old collection before it is added to the new one, so it never hears
     * from both. The new collection must not be null.
     */
    public void setCollection(CalendarCollection collection) {
        if (this.collection != null) {
            this.collection.removeCallback(collectionListener);
        }
        this.collection = collection;
        this.collection.setListener(this);
        if (collectionListener != null) {
            this.collection.addCallback(collectionListener);
        }
    }

    public void setDateListener(DateSelectListener listener) {
        this.dateListener = listener;
    }

    /**
     * This arms a new initial selection. onCreate still overwrites selectedTime from the
     * arguments, which is why callers also pass "selectedDay".
     */
    public void setSelectedTime(long time) {
        this.selectedTime = time;
        needsInitialSelect = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. A value of 0 means no day was given, so the
        // current time is used.
        selectedTime = getArguments().getLong("selectedDay");
        if (selectedTime == 0) {
            selectedTime = Calendar.getInstance().getTimeInMillis() / 1000;
        }

        // The collection can still be null when onCreate runs before setCollection. Only the
        // selected day's year is requested up front.
        if (collection != null) {
            collection.setListener(this);
            collection.loadYear(TimeUtil.getYear(selectedTime));
        }

        pickerViews = new CalendarPickerView[PICKER_COUNT];
        titleTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Thin.ttf");
        dateTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Light.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.timeline_calendar_fragment, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here means a collection that outlives the view never calls back into this
        // view's adapter.
        if (collection != null) {
            collection.removeCallback(collectionListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset on every new view, so a recreated pager selects the chosen day again.
        needsInitialSelect = true;
        initViews(view);
    }

    /**
     * The selected year's tab is found in collection.getYears(). With years [2015, 2016] and a
     * 2017 time, indexOf gives -1 and the first tab is used.
     */
    private void initViews(View view) {
        int selectedYear = TimeUtil.getYear(selectedTime);
        int selectedIndex = collection.getYears().indexOf(selectedYear);
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }

        pagerAdapter = new CalendarPagerAdapter();

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // With one page kept on each side, at most three pages are live. That matches the
        // PICKER_COUNT slots in pickerViews.
        viewPager.setOffscreenPageLimit(1);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

        tabs.setTextColorResource(R.color.common_text_color);
        tabs.setTypeface(titleTypeface, Typeface.NORMAL);
        tabs.setIndicatorColorResource(R.color.theme_yellow);
        // The current item is set before the strip is attached, so the tabs start on the selected
        // year. The runnable gets the same index and runs later on the UI thread.
        viewPager.setCurrentItem(selectedIndex); tabs.setViewPager(viewPager);
        tabs.post(new PagerRefreshRunnable(this, selectedIndex));

        // This arms refreshCountdown, so the pages already created are rebuilt rather than reused.
        pagerAdapter.notifyDataSetChanged();

        view.findViewById(R.id.backBtn).setOnClickListener(new CalendarButtonClickListener(this));

        collectionListener = new AdapterRefreshListener(this);
        collection.addCallback(collectionListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (collection != null) {
            // The cast fixes which setListener receives the null.
            collection.setListener((CalendarCollection.FileMapCallback) null);
        }
        pickerViews = null;
        viewPager.removeAllViews();
        viewPager = null;
    }

    /**
     * Slots still null belong to pages that were never bound, so they are skipped.
     */
    @Override
    public void onFilesLoaded(HashMap<String, XLFileBase> filesMap) {
        XLLog.d(TAG, "onFilesChanged, size=" + filesMap.size());
        if (pickerViews != null) {
            for (CalendarPickerView pickerView : pickerViews) {
                if (pickerView == null) {
                    continue;
                }
                pickerView.notifyDataChanged();
            }
        }
    }

    class CalendarPagerAdapter extends RecyclingPagerAdapter {
        /**
         * The page covers its year from the first timestamp up to the next year's first timestamp.
         * Both are in seconds, so they are scaled to milliseconds for Date.
         */
        private void bindPage(View view, int position) {
            int year = collection.getYears().get(position);

            long startTimeInSecond = TimeUtil.getTimeStamp(year, 0, 1);
            long endTimeInSecond = TimeUtil.getTimeStamp(year + 1, 0, 1);

            Date min = new Date(startTimeInSecond * 1000);
            Date max = new Date(endTimeInSecond * 1000);

            // Bind the data to the views inside the convertView

            CalendarPickerView pickerView = (CalendarPickerView) view.findViewById(R.id.calendar_view);

            // The data layer is looked up by the same position as the year, so getYears and
            // getCalendarViews must be parallel lists.
            CalendarDataLayer dataLayer = collection.getCalendarViews().get(position);

            pickerView.setCalendarDataLayer(dataLayer);

            // Only the first page whose range holds the selected day gets withSelectedDate. Later
            // binds, including a rebind of that same page, fall to the else branch.
            if (needsInitialSelect && pickerView.isInRange(new Date(selectedTime * 1000))) {
                pickerView.init(min, max, dataLayer)
                        .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                        .withSelectedDate(new Date(selectedTime * 1000));
                needsInitialSelect = false;
            } else {
                pickerView.init(min, max, dataLayer)
                        .inMode(CalendarPickerView.SelectionMode.MULTIPLE);
                pickerView.getSelectedDates();
                // An empty layer has no saved selection to restore.
                if (!dataLayer.isEmpty()) {
                    pickerView.setSelection(dataLayer.getSelectionIndex());
                }
            }

            pickerView.setOnInvalidDateSelectedListener(null);
            pickerView.setDateSelectableFilter(dateSelectableFilter);
            pickerView.setOnDateSelectedListener(dateSelectedListener);
            pickerView.setTitleTypeface(titleTypeface);
            pickerView.setDateTypeface(dateTypeface);

            // The slot is overwritten, so each slot tracks the page bound most recently for it.
            pickerViews[position % PICKER_COUNT] = pickerView;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int year = collection.getYears().get(position);
            return String.valueOf(year);
        }

        @Override
        public int getCount() {
            return collection == null ? 0 : collection.getYears().size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                view = inflater.inflate(R.layout.timeline_calendar_page, null);
            }

            bindPage(view, position);
            return view;
        }

        /**
         * Counts how many more getItemPosition calls will force re-creation.
         */
        private int refreshCountdown = 0;

        @Override
        public void notifyDataSetChanged() {
            refreshCountdown = PICKER_COUNT;
            super.notifyDataSetChanged();
        }

        /**
         * During notifyDataSetChanged, ViewPager calls this once for each live page. POSITION_NONE
         * makes it destroy and rebuild that page, so a countdown of 3 covers all three live pages
         * and then falls back to the default.
         */
        @Override
        public int getItemPosition(Object object) {
            // Force the next few pages to be re-created after a data change
            if (refreshCountdown > 0) {
                refreshCountdown--;
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

    }

    /**
     * Both are created when the fragment is constructed and hold a reference to it. bindPage
     * attaches them to every picker.
     */
    private CalendarPickerView.DateSelectionListener dateSelectedListener = new DateSelectedListener(this);

    private CalendarPickerView.DateFilter dateSelectableFilter = new DateEnabledFilter(this);
}
