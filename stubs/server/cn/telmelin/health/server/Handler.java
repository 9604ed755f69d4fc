package cn.telmelin.health.server;

// One API address of the local server: returns the reply object (written with Gson), or a String (sent as an html page).
public interface Handler {
    Object handle(Req req) throws Exception;
}
