package com.telvetra.app.project.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens: each BaseFragmentActivity pushes itself when created and pops itself when
 * destroyed; popAll closes them all (after the login screen is opened, on logout or re-login).
 */
public class ActivitiesStack {

	private static ActivitiesStack instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivitiesStack getInstance() {
		if (instance == null) {
			instance = new ActivitiesStack();
		}
		return instance;
	}

	public synchronized void push(Activity activity) {
		activities.add(activity);
	}

	public synchronized void pop(Activity activity) {
		activities.remove(activity);
	}

	/** Empties the stack, finishing each screen on it when finish is true. */
	public synchronized void popAll(boolean finish) {
		List<Activity> all = new ArrayList<Activity>(activities);
		activities.clear();
		if (finish) {
			for (Activity activity : all) {
				activity.finish();
			}
		}
	}
}
