package applock.listeners;

import com.midaza.calculatorvault.applock.AppLockEditProfileActivity;

/**
 * Listener callback that deliberately does nothing for any item or position.
 */
public class ProfileNoOpListener implements s.a.a.a.f_2.a{
    public ProfileNoOpListener(AppLockEditProfileActivity activity){

    }
    @Override
    public void a(s.a.a.a.g_2 item, int position) {}
}
