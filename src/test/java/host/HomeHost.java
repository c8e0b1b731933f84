package host;

import android.widget.ListView;

import com.midaza.calculatorvault.MainActivity;

import java.util.Map;

/** Host commands of the vault home: "drawerrow N" taps row N (from 0) of the home's drawer. */
public class HomeHost {

    static void register(Map<String, HostCommand> m) {
        m.put("drawerrow", (app, a) -> {
            ListView list = ((MainActivity) app.activity()).drawerList;
            int position = Integer.parseInt(a[1]);
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        });
    }
}
