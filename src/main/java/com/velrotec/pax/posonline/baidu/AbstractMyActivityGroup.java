/*
 * Hosts child activities inside one container view through the LocalActivityManager of an
 * ActivityGroup, swapping the shown child on request. Subclasses supply the container and register
 * their buttons in initRadioBtns, which onCreate calls after the base setup, and they implement
 * onCheckedChanged themselves.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public abstract class AbstractMyActivityGroup extends ActivityGroup implements
		CompoundButton.OnCheckedChangeListener {

	protected abstract ViewGroup getContainer();

	protected abstract void initRadioBtns();

	private ViewGroup container;
	private LocalActivityManager localActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initRadioBtns();

	}

	/**
	 * Routes this button's checked changes to the group.
	 */
	protected void initRadioBtn(RadioButton radiobutton) {
		radiobutton.setOnCheckedChangeListener(this);
	}

	private Intent initIntent(Class<?> cls) {
		return new Intent(this, cls)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/**
	 * The manager and container are fetched once and cached; each call empties the container
	 * before adding a single child window.
	 */
	protected void setContainerView(String ac, Class<?> activityClassTye) {
		if (localActivityManager == null) {
			localActivityManager = getLocalActivityManager();
		}
		if (container == null) {
			container = getContainer();
		}

		container.removeAllViews();
		// These three ids are started again on every call with CLEAR_TOP, so "ShouYe" gets a
		// freshly started window each time, while any other id reuses the activity already running
		// under it and is started only the first time.
		if (ac.equals("MyAttentionListActivity") || ac.equals("ShouYe")
				|| ac.equals("MyZuiJinListActivity")) {
			Intent it = new Intent(this, activityClassTye);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Window w = getLocalActivityManager().startActivity(ac, it);
			View view = w.getDecorView();
			container.addView(view, android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
		} else {

			Activity contentActivity = localActivityManager.getActivity(ac);
			if (contentActivity == null) {
				localActivityManager.startActivity(ac,
						initIntent(activityClassTye));
			}

			// Sizes the child's decor view to fill the container's full width and height.
			container.addView(localActivityManager.getActivity(ac).getWindow()
					.getDecorView(), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
	}
}
