package stub.backend;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;

/**
 * Replacement for the IM service that the app chats through (the real one can't be had).
 * It lives in the backend replacement's program, since the backend sends IM command messages
 * to accounts too. The IM SDK replacement in stubs/java is its client over 127.0.0.1.
 */
public class ImService {

    /** Serves the IM endpoints on the backend replacement's server. */
    public void attach(HttpServer server) {
    }

    /** An IM account that the backend hands out (register, tourist, login's im_user_id). */
    public void addAccount(String imUser, String password, String nickname) {
    }

    /** A command message from one account to another (live-room messages, circle notifications). */
    public void sendCmd(String from, String to, String action, Map<String, String> attributes) {
    }

    /** How many contacts (friends) an IM account has (a user's home page shows it). */
    public int contactCount(String imUser) {
        return 0;
    }
}
