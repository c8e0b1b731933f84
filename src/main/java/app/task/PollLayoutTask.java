/*
 * Calls findLayout once; if it returns null, a Timer calls it every 500 ms starting at once until
 * it returns non-null, throws, or layoutPollCount passes 100 (about 50 seconds), then resets the
 * count to zero.
 */
package app.task;

import java.util.Timer;
import java.util.TimerTask;

public class PollLayoutTask implements Runnable {
	public final SurveyView owner;

	public PollLayoutTask(SurveyView view) {
		owner = view;
	}

	@Override
	public void run() {
		try {
			if (owner.findLayout() == null) {
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						owner.layoutPollCount += 1;
						try {
							if (owner.findLayout() != null || owner.layoutPollCount > 100){
								timer.cancel();
								owner.layoutPollCount = 0;
							}
						} catch (Exception e) {
							timer.cancel();
							owner.layoutPollCount = 0;
						}
					}
				}, 0, 500);
			}
		} catch (Exception e) {
		}
	}
}
