/*
 * Main status screen after enrollment. A ViewPager of tab fragments and a navigation drawer list
 * are both backed by the same mList, and a separate drawer row queues a user-initiated wipe. The
 * intent action picks the starting tab, and a saved position overrides it. Picking a drawer row
 * moves the pager to the same index, and each page change shows that tab's name in the action bar.
 */
package com.peltavik.registration.fragment;

import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.syravex.BuildInfo;
import com.peltavik.adam.R;
import com.peltavik.engine.activity.ContainerFragmentActivity;
import com.peltavik.engine.cmd.DeviceAction;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.ui.ItemAdapter;
import com.peltavik.engine.wipe.Wipe;
import com.peltavik.registration.ui.NavigationListItem;
import com.peltavik.registration.ui.TabInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatusActivity extends ContainerFragmentActivity
	implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    private static final String POSITION = "position";
    /**
     * These indexes match mList order only for the first four. Index 4 is the developer tab only
     * in the eng build; otherwise it is the update tab.
     */
    public static final int TAB_PROFILES = 0;
    public static final int TAB_ACTIONS = 1;
    public static final int TAB_MESSAGES = 2;
    public static final int TAB_SUPPORT = 3;
    public static final int TAB_DEVELOPER = 4;

    private ViewPager pager;
    public Fragment currentFragment;
    public LoaderManager loaderManager;
    private ActionBar actionBar;
    public List<TabInfo> mList = new ArrayList<TabInfo>();
    private DrawerLayout drawerLayout;
    private ImageView bannerView;
    private LinearLayout drawerView;
    private android.support.v4.app.ActionBarDrawerToggle drawerToggle;
    private ItemAdapter<TabInfo> navAdapter;
    private ListView drawerList;
    /**
     * An index into mList, shared by the pager and the drawer, and saved across recreation.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_activity);
        // An unknown or missing action leaves currentPosition at 0, the profiles tab.
        if (!TextUtils.isEmpty(getIntent().getAction())) {
            String action = getIntent().getAction();
            if ("com.peltavik.registration.STATUS_PROFILES".equals(action)
                || "com.peltavik.adam.STATUS_ACTIVITY".equals(action))
            {
                currentPosition = TAB_PROFILES;
            } else if ("com.peltavik.registration.STATUS_ACTIONS".equals(action)) {
                currentPosition = TAB_ACTIONS;
            } else if ("com.peltavik.registration.STATUS_MESSAGES".equals(action)) {
                currentPosition = TAB_MESSAGES;
            } else if ("com.peltavik.registration.STATUS_SUPPORT".equals(action)
                    || "com.peltavik.adam.ACTION_VIEW_DEVICEID".equals(action)) {
                currentPosition = TAB_SUPPORT;
            }
        }
        // The saved value holds the last drawer pick or the intent's choice, because swiping pages
        // does not change currentPosition.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(POSITION);
        }
        loaderManager = getLoaderManager();

        drawerView = (LinearLayout) findViewById(R.id.drawer_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        bannerView = (ImageView) findViewById(R.id.syravex_banner);
        // An optional logo.jpg in the app's files replaces the banner image; a missing file, or
        // one that fails to decode, keeps the layout's default.
        File file = new File(getFilesDir(), "logo.jpg");
        if (file.exists()) {
            Drawable background = Drawable.createFromPath(file.getAbsolutePath());
            if (background != null) {
                bannerView.setImageDrawable(background);
            }
        }
        drawerToggle = new android.support.v4.app.ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.close) {};
        // The toggle is registered as the drawer listener so its indicator follows the drawer
        // opening and closing.
        drawerLayout.setDrawerListener(drawerToggle);

        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.profiles);

        mList.add(new TabInfo(getString(R.string.profiles), R.drawable.profiles, new ProfileListFragment()));
        mList.add(new TabInfo(getString(R.string.actions), R.drawable.actions, new ActionListFragment()));
        mList.add(new TabInfo(getString(R.string.messages), R.drawable.messages, new MessageFragment()));
        mList.add(new TabInfo(getString(R.string.sanction_support), R.drawable.support_icon, new SupportFragment()));
        // The developer tab is added only for the eng build variant, which moves the update tab
        // from index 4 to 5.
        if (TextUtils.equals(BuildInfo.getVariant(), "eng")) {
            mList.add(new TabInfo("Development Options", R.drawable.dev_opt, new DevToolsFragment()));
        }
        mList.add(new TabInfo(getString(R.string.update), R.drawable.update, new UpdateFragment()));

        navAdapter = new ItemAdapter<TabInfo>(this, R.layout.nav_list_item, mList);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(navAdapter);
        drawerList.setOnItemClickListener(this);

        pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), mList));
        pager.setOnPageChangeListener(this);
        pager.setPageTransformer(true, new StatusPageTransformer());
        pager.setCurrentItem(currentPosition);

        NavigationListItem wipe = (NavigationListItem) findViewById(R.id.wipe);
        // The wipe row reuses TabInfo for its label and icon but has no fragment.
        wipe.bind(this, new TabInfo(getString(R.string.unenroll), R.drawable.wipe, null));
        wipe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A wipe that is already pending is not queued again; the user gets a toast
                // instead.
                if (WorkQueue.isWipePending()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.wipe_in_progress), Toast.LENGTH_LONG).show();
                } else {
                    WorkQueue.enqueue(new DeviceAction(new Wipe("USER_INITIATED_WIPE")));
                }
                drawerLayout.closeDrawer(drawerView);
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the drawer toggle can adjust to the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator once the restored state has been applied.
        drawerToggle.syncState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(POSITION, currentPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button that opens and closes the drawer; other items go to
        // the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean shouldShowUnlock() {
        return false;
    }

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Page index and list index are the same, so the title becomes that tab's tag.
		TabInfo tabInfo = mList.get(position);
        actionBar.setTitle(tabInfo.tag);
	}

	public static class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	    List<TabInfo> mList;
	    public TabPagerAdapter(android.support.v4.app.FragmentManager fm, List<TabInfo> list){
	        super(fm);
	        mList = list;
	     }

        @Override
	    public Fragment getItem(int position) {
            TabInfo tabInfo = mList.get(position);
            // Returns the fragment instance created in onCreate instead of building a new one.
            return tabInfo.fragment;
	    }
	    @Override
	    public int getCount() {
	            return mList.size();
	    }
	}

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // Drawer rows and pager pages come from the same list, so the row position is also the
        // page index.
        currentPosition = position;

        pager.setCurrentItem(currentPosition);
        drawerLayout.closeDrawer(drawerView);
    }
}
