package com.telvetra.app.project.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of one purchase (goods, cart, order, payment): they push themselves, and popAll
 * closes them together once an order is made.
 */
public class ActivitiesManager {

	private static ActivitiesManager instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivitiesManager getInstance() {
		if (instance == null) {
			instance = new ActivitiesManager();
		}
		return instance;
	}

	public synchronized void push(Activity activity) {
		activities.add(activity);
	}

	public synchronized void pop(Activity activity) {
		activities.remove(activity);
	}

	/** Empties the list, finishing each screen on it when finish is true. */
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
