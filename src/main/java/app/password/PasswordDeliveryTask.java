package app.password;

import com.midaza.calculatorvault.widget.PasswordView;

/**
 * Runnable that delivers a password to the listener of a PasswordView, if one is set.
 */
public class PasswordDeliveryTask implements Runnable {
    public final PasswordView passwordView;

    public final String password;

    public PasswordDeliveryTask(PasswordView passwordView, String password) {
        this.passwordView = passwordView;
        this.password = password;
    }

    /**
     * Does nothing when the view has no listener, so posting this before a listener is attached
     * silently drops the password.
     */
    @Override
    public void run() {
        if (passwordView.listener != null) {
            passwordView.listener.onPasswordEntered(password);
        }
    }
}
