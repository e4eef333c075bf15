package com.telvetra.app.project.application;

/**
 * The screens of one purchase (goods, cart, order, payment): they push themselves, and popAll
 * closes them together once an order is made.
 */
public class ActivitiesManager extends ActivitiesStack {

	private static ActivitiesManager instance;

	public static synchronized ActivitiesManager getInstance() {
		if (instance == null) {
			instance = new ActivitiesManager();
		}
		return instance;
	}
}
