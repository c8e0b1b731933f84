/*
 * Runnable that calls setVisible(true, false) on the host's view, swallowing any exception it
 * throws.
 */
package app.task;

public class SetVisibleTask implements Runnable {

	public final SurveyView.Host owner;

	public SetVisibleTask(SurveyView.Host owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.view.setVisible(true, false);
		} catch (Exception e) {
		}
	}
}
