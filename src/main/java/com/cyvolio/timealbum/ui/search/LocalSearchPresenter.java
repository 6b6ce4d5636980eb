/*
 * Connects the search screen to SearchDataSource. Requests go to the data source, and hot-site and
 * hot-keyword replies come back as EventBus events that are turned into LocalSearchView callbacks.
 * The constructor registers on the default EventBus, so unregister must be called when the view
 * goes away; the fragment does this in onDestroyView.
 */
package com.cyvolio.timealbum.ui.search;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.event.HotSearchKeyEvent;
import com.cyvolio.timealbum.event.HotSitesEvent;
import com.cyvolio.timealbum.tools.HttpUtility;

import de.greenrobot.event.EventBus;

public class LocalSearchPresenter
{

    LocalSearchView view;
    private SearchDataSource dataSource;
    Handler handler = new Handler();

    public LocalSearchPresenter(LocalSearchView view)
    {
        this.view = view;
        dataSource = new SearchDataSourceImpl();
        EventBus.getDefault().register(this);
    }

    public void unregister()
    {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers every posted BaseEvent here. Events are dropped while the fragment has no
     * activity. A non-zero error code and a null response both produce the same message. Keyword
     * failures go to onHistoryError.
     */
    public void onEvent(BaseEvent event)
    {  
        if(view instanceof  LocalSearchFragment)
        {
            LocalSearchFragment fragment = (LocalSearchFragment) view;
            if(fragment.getActivity() == null)
            {
                return; 
            }
        }
         
        if (event instanceof HotSitesEvent)
        {
            HotSitesEvent result = (HotSitesEvent) event;
            if (result.getErrorCode() == 0)
            {
                if (result.getResponse() == null)
                {
                    view.onHotSitesError("未查询到热门网站列表");
                }
                else
                {
                    view.onHotSitesLoaded(result.getResponse().list);
                }
            }
            else
            {
                view.onHotSitesError("未查询到热门网站列表");
            }
        }
        else if (event instanceof HotSearchKeyEvent)
        {
            HotSearchKeyEvent result = (HotSearchKeyEvent) event;
            if (result.getErrorCode() == 0)
            {
                if (result.getResponse() == null)
                {
                    view.onHistoryError("未查询到热门关键字");
                }
                else
                {
                    view.onHotKeywordsLoaded(result.getResponse().allreci);
                }
            }
            else
            {
                view.onHistoryError("未查询到热门关键字");
            }
        }
    }

    /**
     * Input that is a valid URL after trimming and lowercasing is stored with an http prefix as a
     * keyword, and onSearchEnd is called without a data-source search. Other input, or an empty
     * prefixed result, is searched unchanged and answered through SearchCallback.
     */
    public void search(String key)
    {
        if (HttpUtility.isValidUrl(
                key.trim().toLowerCase()))
        {
            String ret = HttpUtility.addHttpPrefix(key.trim().toLowerCase());
            if (!TextUtils.isEmpty(ret))
            {
                view.onSearchEnd();
                saveKeyword(ret);
                return;
            }
        }
        dataSource.search(key, new SearchCallback(this));
    }

    public void saveKeyword(String text)
    {
        dataSource.saveKeyword(viewContext(), text);
    }

    private Context viewContext()
    {
        // A fragment view supplies its activity. Any other view is cast to Context, so it must be
        // one.
        if (view instanceof LocalSearchFragment)
        {
            return ((LocalSearchFragment) view).getActivity();
        }
        return (Context) view;
    }
    
    public void deleteKeyword(String text)
    {
        dataSource.deleteKeyword(viewContext(), text);
    }

    public void loadHotSites()
    {
        dataSource.loadHotSites();
    }

    public void loadHotKeywords()
    {
        dataSource.loadHotKeywords();
    }
}
