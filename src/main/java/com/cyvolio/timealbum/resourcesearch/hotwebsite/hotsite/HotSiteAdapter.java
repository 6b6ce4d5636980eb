/*
 * List adapter that renders ranked hot sites and lets the user toggle each one in or out of
 * favorites. Rows are recycled through a ViewHolder, and each row's star icon is chosen by
 * matching its URL against the current favorite list. A click on the star flips the icon at once
 * and passes the added or removed item to an UpdateFavoriteListListener. Neither of the adapter's
 * own lists is modified there.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperVar;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import java.util.Iterator;
import java.util.List;

public class HotSiteAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<GetHotSitesListResponse.HotSiteModel> mDatas;
	/**
	 * May be null; then no row shows as a favorite and star clicks do nothing.
	 */
	List<GetFavoritesListResponse.FavoriteItem> mFavoriteList;
	UpdateFavoriteListListener mListener;
	Context mContext;
	
	private ImageView mImgAddFavorite;
	private RelativeLayout mRlHotsiteAddedFavorite;

	public HotSiteAdapter(Context context, List<GetHotSitesListResponse.HotSiteModel> datas,List<GetFavoritesListResponse.FavoriteItem> favoriteList, UpdateFavoriteListListener listener) {
		super();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDatas = datas;
		mContext = context;
		mFavoriteList = favoriteList;
		mListener = listener;
	}
	
	/**
	 * Does not notify the list view; rows reflect the new list only when getView runs again, for
	 * example after notifyDataSetChanged.
	 */
	public void setFavoriteList(List<GetFavoritesListResponse.FavoriteItem> list){
		mFavoriteList = list;
	}


	@Override
	public int getCount() {
		// A null data list counts as empty, so getView is never asked for a row.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * A recycled view keeps its tagged holder, so every widget state below is reset on each call
	 * to avoid showing a previous row's badge, star or click target.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_localsearch_hotsite, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.order = (TextView) convertView.findViewById(R.id.tv_localsearch_hotsite_order);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_localsearch_hotsite_title);
			viewHolder.url = (TextView) convertView.findViewById(R.id.tv_localsearch_hotsite_url);
			
			viewHolder.addedFavorite = (RelativeLayout) convertView.findViewById(R.id.ll_hotsite_addedfavorite);
			viewHolder.imgAddedFavorite = (ImageView) convertView.findViewById(R.id.img_hotsite_addedfavorite);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Positions 0 to 2 (ranks one to three) each get their own badge background; position 3
		// onward shares one.
		switch (position) {
		case 0:
			viewHolder.order.setBackgroundResource(R.drawable.hotsite_visit_count_one);
			break;
		case 1:
			viewHolder.order.setBackgroundResource(R.drawable.hotsite_visit_count_two);
			break;
		case 2:
			viewHolder.order.setBackgroundResource(R.drawable.hotsite_visit_count_three);
			break;

		default:
			viewHolder.order.setBackgroundResource(R.drawable.hotsite_visit_count_other);
			break;
		}

		viewHolder.order.setText(mDatas.get(position).order + "");
		viewHolder.title.setText(mDatas.get(position).title);
		viewHolder.url.setText(mDatas.get(position).url);
		
		if(isHotSiteInFavorite(mDatas.get(position))){
			viewHolder.imgAddedFavorite.setImageResource(R.drawable.favorite_selected_mine);
		}else {
			viewHolder.imgAddedFavorite.setImageResource(R.drawable.favorite_normal_hotsite);
		}
		
		// Final copies let the click listener capture this row's holder and model; the listener
		// itself is replaced on every bind.
		final ViewHolder vh = viewHolder;		
		final GetHotSitesListResponse.HotSiteModel model = mDatas.get( position );
		viewHolder.addedFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mFavoriteList != null){
					// Anonymous users stop here. The login dialog appears only when the context is
					// an XZBMainActivity; otherwise the click is simply ignored.
					if(LoginHelper.getInstance().getUserInfo().isAnonymousUser()) {
						if(mContext != null && mContext instanceof XZBMainActivity) {
							DialogUtil.showNeedLoginDialog((XZBMainActivity)mContext);
						}
						
						return;
					}
						
					// Every pass that reaches the add branch returns, so at most one pass runs. A
					// URL match with a listener removes that favorite and returns. Otherwise the
					// add branch runs and returns.
					for (int i = 0,size=mDatas.size(); i < size; i++) {
						boolean isAdd = false;
						Iterator<GetFavoritesListResponse.FavoriteItem> it = mFavoriteList.iterator();
						while (it.hasNext()) {
							GetFavoritesListResponse.FavoriteItem im = it.next();
							// Matching is by URL only through TextUtils.equals, so two null URLs
							// also count as a match.
							if(TextUtils.equals(im.urlAddress, model.url)){
								if(mListener != null){
									//remove favorite
									StatHelperVar.statSearchRemoveFromFavorite("3",model.url).onEvent();
									isAdd = true;
									vh.imgAddedFavorite.setImageResource(R.drawable.favorite_normal_hotsite);
									mListener.removeFavoriteItem(im);
									return;
								}
							}
						}
						
						// addFavorite 
						if(!isAdd){
							if(mListener != null){
								StatHelperVar.statSearchAddToFavorite("2",model.url).onEvent();
								vh.imgAddedFavorite.setImageResource(R.drawable.favorite_selected_mine);
								GetHotSitesListResponse.HotSiteModel hotSiteModel = mDatas.get(position);
								// The new item copies the hot site's title and URL and gets an
								// addTime of 0.
								GetFavoritesListResponse.FavoriteItem item = new GetFavoritesListResponse.FavoriteItem();
								item.urlName = hotSiteModel.title;
								item.urlAddress = hotSiteModel.url;
								item.addTime = 0;
								mListener.addFavoriteItem(item);
							}
							return;
						}
					}
							
				}
				
				
			}
		});
		
		return convertView;
	}

	/**
	 * Linear scan of the favorite list by URL; returns false for a null or empty list.
	 */
	private boolean isHotSiteInFavorite(GetHotSitesListResponse.HotSiteModel model){
		if(mFavoriteList != null){
			for (int i = 0; i < mFavoriteList.size(); i++) {
				if(TextUtils.equals(model.url, mFavoriteList.get(i).urlAddress)){
					return true;
				}					
			}
		}
		return false;
	}
	
	class ViewHolder {
		public TextView title;
		public TextView url;
		public TextView order;
		public RelativeLayout addedFavorite;
		public ImageView imgAddedFavorite;
	}
	
	/**
	 * The adapter calls these only after it has already flipped the row's star icon.
	 */
	public interface UpdateFavoriteListListener{
		public void removeFavoriteItem(GetFavoritesListResponse.FavoriteItem item);
		public void addFavoriteItem(GetFavoritesListResponse.FavoriteItem item);
	}
}
