/*
 * Keeps one static list of activities shared across the app. Callers add and remove activities
 * themselves, and finishAll finishes each listed activity that is not already finishing.
 */
package com.rz.myicbc.utils;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollDonate {
	public static List<Activity> activities = new ArrayList<>();


	public static void addActivity(Activity activity){
		activities.add(activity);
	}
	public static void removeActivity(Activity activity){
		activities.remove(activity);
	}

	public static void finishAll(){
		// The list is left unchanged here; only removeActivity takes entries out.
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
				Log.d("finish", "finishAll");
			}
		}
	}

}
