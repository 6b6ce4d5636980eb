/*
 * Fills a GridView with the USB partitions of the current device, one item per partition, showing
 * its name. loadPartitions checks that a device is connected and then requests USB info, which is
 * delivered to a PartitionLoadCallback holding this controller. bindGridView attaches DirAdapter
 * and routes taps to PartitionItemClickListener. DirAdapter keeps the partition list, which
 * setPartitions swaps out as a whole.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;

import java.util.ArrayList;

public class ImageDirController {
    private static String TAG = ImageDirController.class.getSimpleName();
    public GridView            gridView;
    public TABaseFragment      fragment;
    private LayoutInflater     inflater;
    DirAdapter dirAdapter;
    private int currentIndex;
    
    /**
     * The fragment must already be attached, because the inflater is taken from getActivity().
     */
    public ImageDirController(TABaseFragment fragment){
        this.fragment=fragment;
        dirAdapter=new DirAdapter();
        inflater=(LayoutInflater)this.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * A null grid is stored without an adapter or listener.
     */
    public void bindGridView(GridView gridView){
        this.gridView=gridView;
        if(this.gridView!=null){
            this.gridView.setAdapter(dirAdapter);
            this.gridView.setOnItemClickListener(new PartitionItemClickListener(this));
        }
    }
    private void showToast(String info){
        // The cast requires a TABaseActivity host; when the fragment is detached and getActivity()
        // is null, no toast is shown.
        TABaseActivity activity=(TABaseActivity) fragment.getActivity();
        if(activity!=null){
            activity.showToast(info);
        }
    }
    
    public void loadPartitions(){
        XLDevice curDev = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no device or a disconnected one, the method shows a toast and sends no request.
        if (curDev == null || curDev.isDisconnected()) {
            showToast("当前手机未连接设备");
            return;
        }
        curDev.getUsbInfo(new PartitionLoadCallback(this));
        
    }

    class DirAdapter extends BaseAdapter{
        private  ArrayList<XLUSBInfoResponse.Partition> partitions=new ArrayList<XLUSBInfoResponse.Partition>();

        public DirAdapter() {
            super();
        }
        
        /**
         * Swaps the list reference; no redraw is triggered from here.
         */
        public void setPartitions(ArrayList<XLUSBInfoResponse.Partition> partitions) {
            this.partitions = partitions;
        }


        @Override
        public int getCount() {
            return partitions.size();
        }

        @Override
        public Object getItem(int position) {
            
            // Positions past the end return null, which bind treats as nothing to show.
            if(position<partitions.size()){
                return partitions.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The new holder is only used for freshly inflated rows; recycled rows take their
            // holder from the view tag.
            ViewHolder holder=new ViewHolder();
            if(convertView==null){
                convertView=ImageDirController.this.inflater.inflate(R.layout.timeline_image_dir_item,null);
                holder.icon=(ImageView) convertView.findViewById(R.id.iv_icon);
                holder.nameView=(TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            holder.bind(position);
            
            return convertView;
        }
        
        private class ViewHolder{
            ImageView icon;
            TextView nameView;
            
            /**
             * Sets only the partition name text; the icon is left as the layout defines it.
             */
            public void bind(int position){
                XLUSBInfoResponse.Partition partition=(XLUSBInfoResponse.Partition) getItem(position);
                if(partition!=null){
                    nameView.setText(partition.partName);
                }
                
            }
        }
    }
}
