/*
 * Lists scanned devices in two sections: first those whose MAC matches the hardware version of a
 * device in XZBDeviceManager's real-device list, then the rest. splitDevices sorts a scan result
 * into the two lists but does not notify, so a refresh must follow before the rows show the new
 * data. Rows are built in code, each with a name line and a header text view that only the first
 * row of a section shows. Only rows of the second section are clickable; they carry their
 * DeviceInfoBase as tag and forward clicks to PairPresenter.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;

import java.util.ArrayList;
import java.util.List;

final class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.DeviceViewHolder> implements View.OnClickListener {
    private final Context context;
    private final LayoutInflater inflater;
    private final PairPresenter presenter;

    private List<DeviceInfoBase> devices, newDevices;

    public DevicesAdapter(Context context, PairPresenter presenter) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Paddings are converted from dp to pixels for the current screen density.
        int dp5 = DimenUtil.dpToPx(context, 5);
        int dp10 = DimenUtil.dpToPx(context, 10);
        int dp15 = DimenUtil.dpToPx(context, 15);

        final LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(context.getResources().getColor(R.color.color_white));
        layout.setOrientation(LinearLayout.VERTICAL);
        // The row width is taken from the parent's current width, and its height wraps the
        // content.
        layout.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView titleTextView = new TextView(context);
        // The framework ids text1 and text2 are what the ViewInjector looks up when
        // DeviceViewHolder is created, so they must stay as set here.
        titleTextView.setId(android.R.id.text1);
        titleTextView.setBackgroundColor(context.getResources().getColor(R.color.theme_gray));
        titleTextView.setPadding(dp10, dp5, dp10, dp5);
        layout.addView(titleTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView itemTextView = new TextView(context);
        itemTextView.setId(android.R.id.text2);
        itemTextView.setTextColor(context.getResources().getColor(R.color.text_color_common));
        itemTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.local_network_device_list_icon, 0, 0, 0);
        itemTextView.setCompoundDrawablePadding(dp15);
        itemTextView.setGravity(Gravity.CENTER_VERTICAL);
        itemTextView.setPadding(dp15, dp15, dp15, dp15);
        itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_l));
        layout.addView(itemTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new DeviceViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        int devicesSize = devices != null && !devices.isEmpty() ? devices.size() : 0;
        int newDevicesSize = newDevices != null && !newDevices.isEmpty() ? newDevices.size() : 0;
        // Positions map onto the two lists back to back. With 2 known and 3 new devices, positions
        // 0 and 1 are known devices, and positions 2 to 4 map to new devices 0 to 2, with position
        // 2 showing the second header.
        if (devices != null && !devices.isEmpty() && position >= 0 && position < devicesSize) {
            final DeviceInfoBase device = devices.get(position);
            boolean showTitle = position == 0;
            holder.titleTextView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            holder.titleTextView.setText(showTitle ? "已关联设备" : null);
            holder.nameTextView.setText(resolveDeviceName(device.getMac()));
            holder.nameTextView.setBackgroundColor(0xFFFFFFFF);
            // Known rows undo everything a recycled new-device row may have set, so they never
            // keep its click listener or tag.
            holder.nameTextView.setClickable(false);
            holder.nameTextView.setTag(null);
            holder.nameTextView.setOnClickListener(null);
        } else if (newDevices != null && !newDevices.isEmpty() && position >= devicesSize && position < devicesSize + newDevicesSize) {
            final DeviceInfoBase device = newDevices.get(position - devicesSize);
            boolean showTitle = position == devicesSize;
            holder.titleTextView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            holder.titleTextView.setText(showTitle ? "新发现设备" : null);
            holder.nameTextView.setText(resolveDeviceName(device.getMac()));
            holder.nameTextView.setBackgroundResource(R.drawable.common_listitem_selector);
            holder.nameTextView.setClickable(true);
            // The device goes as the view's tag to PairPresenter.onClick through this adapter's
            // onClick.
            holder.nameTextView.setTag(device);
            holder.nameTextView.setOnClickListener(this);
        } else {
            // Any position outside both lists is rejected with an exception.
            throw new RuntimeException();
        }
    }

    @Override
    public int getItemCount() {
        // Adds the two list sizes, each counting as 0 when null.
        return (devices != null && !devices.isEmpty() ? devices.size() : 0)
                + (newDevices != null && !newDevices.isEmpty() ? newDevices.size() : 0);
    }

    private String resolveDeviceName(String mac) {
        // A known device is shown by its serial number; any other MAC gets the name
        // DeviceNameFormatter builds from it.
        List<XLDevice> realDevices = XZBDeviceManager.getInstance().getRealDevices();
        for (XLDevice d : realDevices) {
            if (TextUtils.equals(mac, d.getHardwareVersion())) {
                return d.getSerialNumber();
            }
        }
        return DeviceNameFormatter.getDefaultName(mac);
    }

    /**
     * Both lists are rebuilt and replaced as a whole, so the previous split is dropped; infos must
     * not be null. Each device is checked against every real device, so the cost grows with the
     * product of the two counts.
     */
    void splitDevices(List<DeviceInfoBase> infos) {
        List<DeviceInfoBase> devices = new ArrayList<>(), newDevices = new ArrayList<>();
        List<XLDevice> realDevices = XZBDeviceManager.getInstance().getRealDevices();
        for (DeviceInfoBase info : infos) {
            boolean isExist = false;
            for (XLDevice d : realDevices) {
                if (TextUtils.equals(d.getHardwareVersion(), info.getMac())) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                devices.add(info);
            } else {
                newDevices.add(info);
            }
        }
        this.devices = devices;
        this.newDevices = newDevices;
    }

    @Override
    public void onClick(View view) {
        presenter.onClick(view);
    }

    static final class DeviceViewHolder extends RecyclerView.ViewHolder {
        @InjectView(android.R.id.text1)
        TextView titleTextView;
        @InjectView(android.R.id.text2)
        TextView nameTextView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
