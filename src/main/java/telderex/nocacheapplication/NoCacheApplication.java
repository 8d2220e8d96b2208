/*
 * Application base that keeps a list of live activities and passes notifications to them. On
 * onTerminate or exit() it finishes every listed activity, then clears the internal and external
 * caches through AppDataCleanManager. getInstance builds the application through a static creator
 * that a subclass must register before first use.
 */
package telderex.nocacheapplication;

import android.app.Activity;
import android.app.Application;

import telderex.selfmanageactivity.ISelfManage;

import java.util.LinkedList;
import java.util.List;

public abstract class NoCacheApplication extends Application {

	protected static NoCacheApplication instance = null;
	protected static NoCacheApplicationCreator creator = null;
	protected List<Activity> activityList = new LinkedList<Activity>();

	// 获取框架全局唯一的实例
	public static NoCacheApplication getInstance() {
		if (instance == null) {
			if (creator != null) {
				// When instance has not been set, the registered creator builds one. With no
				// creator set, getInstance returns null.
				instance = creator.createNewApplication();
			}
		}
		return instance;
	}

	public NoCacheApplication() {
		super();
	}

	@Override
	public void onTerminate() {
		// The loop runs over a copy, so changes to activityList while activities finish do not
		// disturb it.
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			activity.finish();
		}
		// 清理Cache
		if (instance != null) {
			AppDataCleanManager.cleanInternalCache(instance);
			AppDataCleanManager.cleanExternalCache(instance);
		}
		super.onTerminate();
	}

	public void addActivity(Activity activity) {
		if (activity == null)
			return;
		// Duplicates are ignored, so each activity is listed at most once.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void fireActivityNotify(int notifyMessage, int param1, int param2,
			String paramString) {
		// Stops at the first activity whose handler returns true. Every entry is cast to
		// ISelfManage, so only activities implementing it may be registered.
		for (Activity activity : activityList) {
			if (((ISelfManage) activity).onSelfManageNotify(notifyMessage,
					param1, param2, paramString))
				break;
		}
	}

	public void removeActivity(Activity activity) {
		if (activity == null)
			return;
		if (activityList.contains(activity)) {
			activityList.remove(activity);
		}
	}

	public void exit() {
		List<Activity> copyActivityList = new LinkedList<Activity>();
		for (Activity activity : activityList) {
			copyActivityList.add(activity);
		}
		for (Activity activity : copyActivityList) {
			activity.finish();
		}
		copyActivityList.clear();
		// 清理Cache
		if (instance != null) {
			AppDataCleanManager.cleanInternalCache(instance);
			AppDataCleanManager.cleanExternalCache(instance);
		}

		// Ends the process after the caches are cleared, so nothing after exit() runs.
		System.exit(0);
	}
}
