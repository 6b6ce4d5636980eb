/*
 * ViewPager adapter over prebuilt PullToRefreshGridView pages, each page object being the view
 * itself. addPage and removePage only edit the list, so callers call notifyDataSetChanged
 * afterwards. That call makes getItemPosition report POSITION_NONE for the next calls, so the
 * ViewPager destroys and re-adds the current pages.
 */
package com.cyvolio.timealbum.ui.backup;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;

public class AlbumPagerAdapter extends PagerAdapter{
    /**
     * notifyDataSetChanged之后还需要返回POSITION_NONE的次数，
     * 每次返回POSITION_NONE时减一，使所有页面都被重新加载。
     */
    private int cachedCount = 0;

    private ArrayList<PullToRefreshGridView> pageViews;
    public AlbumPagerAdapter() {
        super();
        pageViews = new ArrayList<PullToRefreshGridView>(2);
    }

    /**
     * 添加新的页面
     * @param pageView 页面view
     * @param offline 为true时插入到最前面
     */
    public void addPage(PullToRefreshGridView pageView,boolean offline){
    	if(offline) {
    		// Offline pages go first and shift existing pages right.
    		pageViews.add(0,pageView);
    	}else {
    		pageViews.add(pageView);
    	}
    }
    public void removePage(PullToRefreshGridView pageView){
        pageViews.remove(pageView);
    }

    /**
     * 根据position返回对应的PullToRefreshGridView
     */
    public PullToRefreshGridView getPage(int position) {
		return pageViews.get(position);
	}


    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(pageViews.get(position));
        // The same view instance is added and returned on every instantiation.
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
    }


    @Override
    public void notifyDataSetChanged() {
        // Set before super so ViewPager's position queries see it. With 2 pages, the next 2
        // getItemPosition calls return POSITION_NONE, then the default POSITION_UNCHANGED resumes.
        cachedCount = pageViews.size();
        super.notifyDataSetChanged();
    }
    @Override
    public int getItemPosition(Object object) {
        int position;
        if(cachedCount>0){
            cachedCount--;
            position = POSITION_NONE;
        }else{
            position = super.getItemPosition(object);
        }
        return position;
    }

}
