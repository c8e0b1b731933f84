/*
 * Gson TypeToken for ArrayList<Theme>, the same type as the list token, built from the
 * theme-change activity; the activity argument is not stored.
 */
package applock.listeners;

import com.google.gson.reflect.TypeToken;
import com.midaza.calculatorvault.applock.ChangeThemeActivity;
import com.midaza.calculatorvault.data.Theme;

import java.util.ArrayList;

public class ThemeSelectionTypeToken extends TypeToken<ArrayList<Theme>>{
    public ThemeSelectionTypeToken(ChangeThemeActivity activity){
        super();
    }
}
