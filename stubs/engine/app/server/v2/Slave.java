// Stand-in for the maker's engine SDK server config, which no registry serves: the values the
// ad and game server would send, empty until something sets them.
package engine.app.server.v2;

public class Slave {
    public static String FULL_ADS_FLAG = "";
    public static String gameOpenMode = "";
    public static String gameUrl = "";
    public static String gameDeeplink = "";
}
