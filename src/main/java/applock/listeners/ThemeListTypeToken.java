/*
 * Gson TypeToken subclass that captures ArrayList<Theme>, so theme lists can be parsed from JSON;
 * the activity argument is unused.
 */
package applock.listeners;

import com.google.gson.reflect.TypeToken;
import com.midaza.calculatorvault.applock.ChangeThemeActivity;
import com.midaza.calculatorvault.data.Theme;

import java.util.ArrayList;

public class ThemeListTypeToken extends TypeToken<ArrayList<Theme>>{
    public ThemeListTypeToken(ChangeThemeActivity activity){
        super();
    }
}
