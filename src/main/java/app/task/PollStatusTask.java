/*
 * Sends device attributes to the server's "/v2/device/set/attributes" endpoint through
 * ApiRequestTask. With the device's userName already known it sends at once; otherwise a Timer
 * checks every 500 ms after a 200 ms delay, for up to 15 ticks, and when the name appears posts
 * the request to the view to run 2 seconds later. A destroyed view, or an activity collected by
 * then, sends nothing.
 */
package app.task;

import android.app.Activity;

import app.survey.task.ApiRequestTask;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PollStatusTask implements Runnable {
	public final SurveyView owner;
	public final JSONObject attributes;

	public PollStatusTask(SurveyView view, JSONObject attrs) {
		this.owner = view;
		this.attributes = attrs;
	}

	@Override
	public void run() {
		try {
			if (owner.deviceInfo.userName == null) {
				// Wait for the device id before the attributes are sent
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// statusPollCount counts ticks; "count > 14" stops on the fifteenth, about
						// 7.2 seconds after the start.
						int count = ++owner.statusPollCount;
						try {
							if (owner.deviceInfo.userName != null || count > 14) {
								timer.cancel();
								owner.statusPollCount = 0;
								if (owner.deviceInfo.userName != null) {
									DelayedRequest delayedRequest = new DelayedRequest();
									delayedRequest.ref = new WeakReference<>(SurveyView.getActivity(owner));
									owner.postDelayed(delayedRequest, 2000);
								}
							}
						} catch (Exception e) {
							timer.cancel();
							owner.statusPollCount = 0;
						}
					}

					class DelayedRequest implements Runnable {
						/**
						 * Weak so the pending 2-second request does not hold on to the activity.
						 */
						public WeakReference<Activity> ref;

						@Override
						public void run() {
							if (ref.get() != null && !owner.destroyed) {
								new ApiRequestTask(owner.deviceInfo, SurveyView.serverUrl + "/v2" + "/device/set/attributes", SurveyView.projectId, SurveyView.deviceId, attributes, owner.apiListener, ref.get(), false, null, null, null, null, owner.apiVersion).start();
							}
						}
					}
				}, 200, 500);
			} else if (!owner.destroyed) {
				new ApiRequestTask(owner.deviceInfo, SurveyView.serverUrl + "/v2/device/set/attributes", SurveyView.projectId, SurveyView.deviceId, attributes, owner.apiListener, SurveyView.getActivity(owner), true, null, null, null, null, owner.apiVersion).start();
			}
		} catch (Exception e) {
		}
	}
}
