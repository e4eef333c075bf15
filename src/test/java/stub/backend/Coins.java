package stub.backend;

/** Test-only: the coins of the backend replacement's accounts, as a purchase would leave them. */
public final class Coins {

    private Coins() {
    }

    public static void give(BackendServer server, String userId, long coins) throws Exception {
        server.wallet.addCoins(server.store.accounts.get(userId), coins, "充值");
    }

    public static long of(BackendServer server, String userId) {
        return server.wallet.coins(server.store.accounts.get(userId));
    }
}
