package host;

import com.midaza.calculatorvault.MyApp;
import com.midaza.calculatorvault.webApi.WebApiService;

import java.io.File;
import java.util.Map;

import app.network.RetrofitHolder;
import stubserver.StubServer;

/**
 * Host commands of the start path: "server [ads-config.json]" starts the stub server on 127.0.0.1
 * and points the app's web API at it, as if the app had started with the setting
 * -Dcalculatorvault.api_url=URL; "mails" prints what the server would have mailed.
 */
public class StartHost {

    static StubServer server;

    static void register(Map<String, HostCommand> m) {
        m.put("server", (app, a) -> {
            if (server == null) {
                server = StubServer.start(0, a.length > 1 ? new File(a[1]) : null);
            }
            pointAppAt(server);
            System.out.println("stub server: api " + server.apiUrl() + ", ads " + server.adsUrl());
        });
        m.put("mails", (app, a) -> {
            if (server != null) {
                server.outbox.forEach(mail -> System.out.println("mail to " + mail));
            }
        });
    }

    /** What MyApp.onCreate builds, with the setting pointing at the server. */
    public static void pointAppAt(StubServer server) {
        pointAppAt(server.apiUrl());
    }

    /** The same with another base URL: at the server's root each API call is answered 404. */
    public static void pointAppAt(String apiUrl) {
        System.setProperty(MyApp.API_URL_PROPERTY, apiUrl);
        RetrofitHolder.retrofit = RetrofitHolder.retrofit.newBuilder().baseUrl(apiUrl).build();
        MyApp.webApi = RetrofitHolder.retrofit.create(WebApiService.class);
    }
}
