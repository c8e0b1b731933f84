/*
 * Opens the private SharedPreferences file named "CalculatorVault" and exposes it through a public
 * field.
 */
package app.calculator;

import android.content.Context;
import android.content.SharedPreferences;

public class CalculatorPrefs
{

    public SharedPreferences prefs;

    public CalculatorPrefs(Context context)
    {
        prefs = context.getSharedPreferences("CalculatorVault", Context.MODE_PRIVATE);
    }

}
