/*
 * Expanded floating panel. It inflates a left or right layout according to the dock side and
 * records the layout's declared size. It then fills tabContainer from AppConfig.tabInfos with up
 * to four IconTabs plus a trailing "hidden" tab, passing itself to each as the click listener.
 * Clicking the hidden tab removes the panel, records that choice in SessionStore and reports an
 * analytics event. Clicking any other tab opens WebPageActivity with the tab id, removes the panel
 * and clears that tab's red point. Clicking the view wired in the constructor collapses the panel
 * back to the small window.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.gamebox.buoy.sdk.activity.WebPageActivity;
import com.huawei.gamebox.buoy.sdk.core.FloatWindowManager;
import com.huawei.gamebox.buoy.sdk.core.common.AppConfig;
import com.huawei.gamebox.buoy.sdk.core.common.AppUtil;
import com.huawei.gamebox.buoy.sdk.core.common.DockSide;
import com.huawei.gamebox.buoy.sdk.core.common.ResourceUtils;
import com.huawei.gamebox.buoy.sdk.core.common.SessionStore;
import com.huawei.gamebox.buoy.sdk.core.common.StringUtils;
import com.huawei.gamebox.buoy.sdk.inter.OnTabClickListener;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse.TabInfo;
import com.huawei.gamebox.buoy.sdk.service.HianalyticsReporter;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.util.List;

/**
 * <p>
 * Big window view.
 * </p>
 */
public class FloatWindowBigView extends LinearLayout implements
		View.OnClickListener, OnTabClickListener {
	/**
	 * Record the width of the big window view.
	 */
	public int width;
	/**
	 * Record the height of the big window view.
	 */
	public int height;

	private LinearLayout tabContainer;

	private Context context;

	/**
	 * Constructor for FloatWindowBigView.
	 * 
	 * @param dockSide docking side.
	 * @param context a context of the application.
	 */
	public FloatWindowBigView(DockSide dockSide, Context context) {
		super(context);
		this.context = context;

		if (dockSide == DockSide.LEFT) {
			LayoutInflater
					.from(context)
					.inflate(
							ResourceUtils.getLayoutId(context,
									""), this);
		} else {
			LayoutInflater
					.from(context)
					.inflate(
							ResourceUtils.getLayoutId(context,
									"buoy_window_big_right"), this);
		}
		View bigWindowLayout = findViewById(ResourceUtils
				.getViewId(context, "big_window_layout"));
		tabContainer = (LinearLayout) bigWindowLayout
				.findViewById(ResourceUtils.getViewId(context,
						"bigViewLayout"));
		DebugConfig
				.d("FloatWindowBigView", "bigViewLayout=" + tabContainer);
		// These come from the layout params right after inflation, so they are the declared sizes,
		// not measured ones.
		width = bigWindowLayout.getLayoutParams().width;
		height = bigWindowLayout.getLayoutParams().height;
		View view = findViewById(ResourceUtils.getViewId(context,
				""));
		// onClick compares the id against this same view to collapse the panel.
		view.setOnClickListener(this);
		initImageViews();
	}

	private void initImageViews() {
		List<TabInfo> tailTabInfos = AppConfig.tabInfos;
		// When tabInfos is null, no tabs are added, not even the hidden tab.
		if (null != tailTabInfos) {
			DebugConfig
					.d("FloatWindowBigView",
							"initImageViews tabInfo size ="
									+ tailTabInfos.size());
			int index = 0;
			for (TabInfo tabInfo : tailTabInfos) {
				// 大浮标最多显示4个tab，另外包括一个“隐藏”的tab
				if (++index >= 5){
					break;
				}
				IconTab iconTab = new IconTab(context);
				iconTab.setTabPadding();
				iconTab.setIconData(tabInfo.tabIcon_, this);
				iconTab.setText(tabInfo.tabName_, 11);
				// The tab id tag is what showRedPoint and onTabClick read back.
				iconTab.setTag(tabInfo.tabId_);
				iconTab.setRedPointForTab(tabInfo.tabId_);
				tabContainer.addView(iconTab);
			}
			//显示隐藏图标
			IconTab iconTab = new IconTab(context);
			iconTab.setTabPadding();
			iconTab.setIcon(
					ResourceUtils.getDrawableId(context, "buoy_icon_hidden"), this);
			iconTab.setText("", 11);
			iconTab.setTag("hidden");
			tabContainer.addView(iconTab);

		}
	}

	/**
	 * 遍历所有Tab，显示红点
	 */
	public final void showRedPoint() {
		DebugConfig.d("FloatWindowBigView", " showRedPoint");
		if (null != tabContainer) {
			String tabId = "";
			View tabView = null;
			// Every IconTab with a String tag is refreshed, the hidden tab included; children
			// without one are skipped.
			for (int i=0, size = tabContainer.getChildCount(); i < size; i++){
				tabView = tabContainer.getChildAt(i);
				if(tabView instanceof IconTab) {
					IconTab iconTab = (IconTab) tabView;
					Object tag = iconTab.getTag();
					if (null!=tag && tag instanceof String)
						tabId = (String) tag;
					else
						continue;
					iconTab.setRedPointForTab(tabId);
				}
			}
		}
	}

	@Override
	public final void onTabClick(View view) {
		// Tags are String tab ids set in initImageViews, so the cast holds for tabs built there.
		String tabId = (String)view.getTag();
		if(!StringUtils.isBlank(tabId)){
			if(tabId.equals("hidden")){
				AppConfig.isDebugMode = true;
				SessionStore store = SessionStore.getInstance(context);
				// The toast appears only before the first hidden click, because setHiddenClicked
				// runs after this check.
				if (!store.isHiddenClicked()){  
					Toast.makeText(context, "下次登录游戏后，浮标会重新开启",Toast.LENGTH_LONG).show();
				}
				FloatWindowManager.removeBigWindow(context);
				store.setHiddenClicked();
				HianalyticsReporter.getInstance();
				HianalyticsReporter.reportEvent(getContext(),"","");

			}else{
				Intent intent = new Intent(context, WebPageActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("tabId",
						tabId);
				context.startActivity(intent);
				FloatWindowManager.removeBigWindow(context);
				// Both the stored red point state and the clicked view's dot are cleared, so the
				// dot stays off on later redraws.
				AppUtil.clearTabRedPoint(tabId);
				if (view instanceof IconTab) {
					IconTab iconTab =   (IconTab) view;
					iconTab.setRedPoint(false);
				}
			}	
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtils.getViewId(context,
				"")) {
			// The small window is shown before the big one is removed.
			FloatWindowManager.showSmallWindow(context);
			FloatWindowManager.removeBigWindow(context);
		}
	}
}
