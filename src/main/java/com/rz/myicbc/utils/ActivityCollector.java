package com.rz.myicbc.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every activity of the app, so that a logout can finish them all.
 */
public class ActivityCollector {
	public static List<Activity> activities = new ArrayList<>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

}
