/*
 * Lets the user pick the default video player. loadPlayers builds the list: the app's built-in
 * player first, then each installed activity that can view a video URL except those with excluded
 * labels, then an ask-every-time entry. It also marks the saved default. MediaPlayerAdapter draws
 * the rows and loads missing icons on an IO thread. applyPlayerChoice saves a choice, with the
 * class name deciding the case: empty clears the default, xlVedioPlayer saves the built-in player,
 * and any other name saves that activity's package and class.
 */
package com.cyvolio.timealbum.ui.mine;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.open_res_util.VideoPlayerHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SetingDefaultMediaPlayerActivity extends Activity {

    private ListView mediaPlayerList;

    /**
     * Launcher large-icon size, read in loadPlayers and handed to the adapter's constructor.
     */
    private int launcherIconSize;

    MediaPlayerAdapter adapter;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_seting_default_media_player );

        initViews();

        loadPlayers();
    }

    private void initViews() {
        ( (TextView) findViewById( R.id.titleText ) ).setText( "默认播放器" );
        findViewById( R.id.left_btn ).setOnClickListener( new MediaPlayerCloseClickListener( this ) );
        mediaPlayerList = (ListView) findViewById( R.id.mediaplayerListView );

        mediaPlayerList.setOnItemClickListener( new MediaPlayerItemClickListener( this ) );

    }

    /**
     * A non-empty class name other than xlVedioPlayer that has no ResolveInfo saves nothing, so
     * the previous default stays.
     */
    void applyPlayerChoice( MediaPlayerInfo playerInfo ) {

        if( TextUtils.isEmpty( playerInfo.className ) ) {
            VideoPlayerHelper.clearDefaultPlayer();
        } else if( playerInfo.className.equals( "xlVedioPlayer" ) ) {
            VideoPlayerHelper.saveDefaultPlayer( "", "xlVedioPlayer" );
        } else {
            if( playerInfo.resolveInfo != null ) {
                VideoPlayerHelper.saveDefaultPlayer( playerInfo.resolveInfo.activityInfo.packageName,
                        playerInfo.resolveInfo.activityInfo.name );
            }

        }
    }

    /**
     * Starts this screen with no extras; everything it shows is loaded in onCreate.
     */
    public static void start( Context c ) {
        Intent i = new Intent( c, SetingDefaultMediaPlayerActivity.class );
        c.startActivity( i );
    }

    private void loadPlayers() {

        List<MediaPlayerInfo> players = new ArrayList<MediaPlayerInfo>();

        // The built-in player has no ResolveInfo, so its class name and icon are set by hand. Its
        // class name matches what applyPlayerChoice stores for it.
        MediaPlayerInfo systemInner = new MediaPlayerInfo( null, getResources()
                .getString( R.string.album_inner_player ), "xlVedioPlayer", null );
        systemInner.icon = getResources().getDrawable( R.drawable.logo );
        players.add( systemInner );

        // 用一个视频地址查询可播放视频的应用
        Intent detectPlayerIntent = new Intent( Intent.ACTION_VIEW );
        detectPlayerIntent.setDataAndType( Uri.parse( "http://media.example/test.mp4" ), "video/*" );
        PackageManager pm = getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities( detectPlayerIntent, 0 );

        for( ResolveInfo info : infos ) {
            // Excluded labels are skipped. Each other match becomes a row whose class name is its
            // activity name and whose icon is left null for the adapter to load.
            if( VideoPlayerHelper.isExcludedLabel( info.loadLabel( pm ).toString() ) ) {
                continue;
            } else {
                players.add( new MediaPlayerInfo( info, info.loadLabel( pm ), info.activityInfo.name, null ) );
            }

        }

        // The ask-every-time entry has an empty class name, which applyPlayerChoice and loadIcon
        // both treat as having no default.
        MediaPlayerInfo defaultPlayer = new MediaPlayerInfo( null, "每次播放时询问", "", null );
        defaultPlayer.icon = getResources().getDrawable( R.drawable.icon_mediaplayer_manulselect );
        players.add( defaultPlayer );

        String defaultPlayerName = VideoPlayerHelper.getDefaultPlayerName();
        int position = -1;
        // Picks the first row whose class name equals the saved name, and a null saved name
        // matches nothing. For example, with rows built-in, app A, app B and ask-every-time, a
        // saved name equal to app B's class gives position 2.
        for( int i = 0; i < players.size(); i++ ) {
            if( players.get( i ).className.equals( defaultPlayerName ) ) {
                position = i;
                break;
            }
        }
        // With no match, such as a saved player that is no longer installed, the last row
        // (ask-every-time) is selected. The saved default is also cleared, so the stored state
        // agrees with the selection.
        if( position == -1 ) {
            position = players.size() - 1; // 默认在上一次noexsit的播放器
            VideoPlayerHelper.clearDefaultPlayer();
        }

        ActivityManager activityManager = (ActivityManager) this.getSystemService( ACTIVITY_SERVICE );
        launcherIconSize = activityManager.getLauncherLargeIconSize();
        adapter = new MediaPlayerAdapter( this, players, launcherIconSize, position );
        mediaPlayerList.setAdapter( adapter );
    }

    /*
     * 播放器数据
     */
    final class MediaPlayerInfo {

        /**
         * Null for the built-in and ask-every-time rows; only installed players carry one.
         */
        ResolveInfo resolveInfo;

        CharSequence label;

        /**
         * Set up front for the two fixed rows. For installed players it stays null until loadIcon
         * stores a drawable.
         */
        Drawable icon;

        /**
         * Key used to match the saved default and to choose both the icon and the save behavior.
         * It is never null for the rows built in loadPlayers.
         */
        String className;

        Intent intent;

        MediaPlayerInfo( ResolveInfo resolveInfo, CharSequence label, String className, Intent intent ) {
            this.resolveInfo = resolveInfo;
            this.label = label;
            this.className = className;
            this.intent = intent;
        }
    }

    /**
     * Row adapter over the player list. selectedIndex marks the row drawn with the selected radio
     * image and starts at the position found in loadPlayers.
     */
    final class MediaPlayerAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private PackageManager packageManager;

        private List<MediaPlayerInfo> items;

        private Context context;

        private int selectedIndex = 0;

        public MediaPlayerAdapter( Context context, List<MediaPlayerInfo> items, int launcherIconSize,
                int defaultPosition ) {
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from( context );
            this.packageManager = context.getPackageManager();
            selectedIndex = defaultPosition;

        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem( int position ) {
            return items.get( position );
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        /**
         * Inflates only when no recycled view is given, and stores a ViewHolder in the view's tag
         * so that bindView can skip findViewById.
         */
        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            if( convertView == null ) {

                convertView = inflater.inflate( R.layout.setting_default_mediaplayer_item, parent, false );
                ViewHolder viewHolder = new ViewHolder( convertView );
                convertView.setTag( viewHolder );
            }

            bindView( convertView, position );
            return convertView;
        }

        /**
         * Moves the check mark and redraws the rows; the list itself is unchanged.
         */
        public void setSelectedIndex( int index ) {
            selectedIndex = index;
            notifyDataSetChanged();
        }

        private void bindView( View convertView, int position ) {

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            // A view without a ViewHolder tag is left unbound.
            if( viewHolder == null ) {
                return;
            }

            MediaPlayerInfo info = items.get( position );

            viewHolder.nameView.setText( info.label );

            if( info.icon != null ) {
                viewHolder.iconView.setImageDrawable( info.icon );
            } else {
                // The image view is not set in this branch, so a recycled row shows its previous
                // image until the loaded icon triggers a redraw.
                loadIcon( (MediaPlayerInfo) getItem( position ) );
            }

            if( selectedIndex == position ) {
                viewHolder.checkView.setBackgroundResource( R.drawable.common_radio_button_selected );
            } else {
                viewHolder.checkView.setBackgroundResource( R.drawable.common_radio_button_normal );
            }

        }

        // 在后台线程加载图标，完成后刷新列表
        private void loadIcon( final MediaPlayerInfo media ) {
            // Resolves the drawable on an IO thread and stores it on the main thread, so
            // media.icon is only written on the UI thread. Later binds then use the stored icon
            // instead of loading it again.
            Observable.just( media ).map( new Func1<MediaPlayerInfo, Drawable>() {

                @Override
                public Drawable call( MediaPlayerInfo media ) {
                    // Uses the same class-name cases as applyPlayerChoice: empty gets the ask
                    // icon, xlVedioPlayer gets the app logo, and any other name gets the resolved
                    // app icon.
                    if( TextUtils.isEmpty( media.className ) ) {
                        return context.getResources().getDrawable( R.drawable.icon_mediaplayer_manulselect );
                    } else if( media.className.equals( "xlVedioPlayer" ) ) {
                        return context.getResources().getDrawable( R.drawable.logo );
                    } else {
                        return resolveIcon( media.resolveInfo );
                    }

                }
            } ).subscribeOn( Schedulers.io() ).observeOn( AndroidSchedulers.mainThread() )
                    .subscribe( new Action1<Drawable>() {

                        @Override
                        public void call( Drawable drawable ) {
                            media.icon = drawable;
                            // A null drawable is stored but causes no redraw, and since the icon
                            // is still null, the next bind of that row tries to load it again.
                            if( drawable != null ) {
                                notifyDataSetChanged();
                            }
                        }
                    } );
        }

        /**
         * Tries the icon named by resolvePackageName first, then the resolved icon resource from
         * the activity's own package. It falls back to ResolveInfo.loadIcon when both give nothing
         * or when either package is not found.
         */
        Drawable resolveIcon( ResolveInfo info ) {
            try {
                Drawable icon = null;
                if( info.resolvePackageName != null && info.icon != 0 ) {
                    icon = getDrawableSafe( packageManager.getResourcesForApplication( info.resolvePackageName ),
                            info.icon );
                    if( icon != null ) {
                        return icon;
                    }
                }
                final int iconResId = info.getIconResource();
                if( iconResId != 0 ) {
                    icon = getDrawableSafe( packageManager.getResourcesForApplication( info.activityInfo.packageName ),
                            iconResId );
                    if( icon != null ) {
                        return icon;
                    }
                }
            } catch( final PackageManager.NameNotFoundException e ) {
            }
            return info.loadIcon( packageManager );
        }

        /**
         * Returns null instead of throwing when the id is missing from those resources, so
         * resolveIcon can try its next source.
         */
        Drawable getDrawableSafe( Resources resources, int iconId ) {
            try {
                return resources.getDrawable( iconId );
            } catch( final Resources.NotFoundException e ) {
                return null;
            }
        }

    }

    /**
     * Row views looked up once per inflated row and reused on every bind of that view.
     */
    static class ViewHolder {

        public TextView nameView;

        public ImageView iconView;

        public ImageView checkView;

        public ViewHolder( View view ) {
            nameView = (TextView) view.findViewById( R.id.tv_name );
            iconView = (ImageView) view.findViewById( R.id.iv_icon );
            checkView = (ImageView) view.findViewById( R.id.rb_check );
        }

    }
}
