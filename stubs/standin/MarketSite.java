/*
 * Stand-in for the app markets that the Hj SDK's download demo screen
 * (com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.view.MainActivity) downloads from at fixed
 * addresses: mobile.d.appchina.com and the mirrors at 203.0.113.1-4, which can't be had here. No hosts file can point
 * IP literals at this machine, so the runs reach this site through the JVM's HTTP proxy setting (http.proxyHost, see
 * the pom): the stand-in server takes the proxy request, and its Host header names the market. Each path is served a
 * minimal APK of a package of its own (com.example.market.p<hash of the path>), made as HjAdSite makes its APKs, with
 * Range/ETag resume.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public final class MarketSite implements StandInServer.Site {

    public static void install() {
        for (String host : new String[] {"mobile.d.appchina.com", "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4"})
            StandInServer.register(host, new MarketSite());
    }

    @Override
    public void serve(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        HjAdSite.apk(ex, "com.example.market.p" + Integer.toHexString(path.hashCode()));
    }
}
