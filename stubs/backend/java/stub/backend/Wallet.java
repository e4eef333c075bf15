// The backend replacement's coin and cash ledgers: balances that payments lower and checks read.
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer.Refused;
import stub.backend.Store.Account;

/** Per account: coins (财迷币) and cash (in fen), each with its history, newest last. */
class Wallet {

    /** One line of a history. */
    static class Entry {
        final String time;
        final long amount;
        final String what;

        Entry(long amount, String what) {
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            this.amount = amount;
            this.what = what;
        }
    }

    private final Map<String, Long> coins = new HashMap<>();
    private final Map<String, Long> cash = new HashMap<>();
    final Map<String, List<Entry>> coinHistory = new HashMap<>();
    final Map<String, List<Entry>> cashHistory = new HashMap<>();

    long coins(Account account) {
        return coins.getOrDefault(account.user_id, 0L);
    }

    long cash(Account account) {
        return cash.getOrDefault(account.user_id, 0L);
    }

    /** Adds (or, with a negative amount, takes) coins; refused when the balance would go below zero. */
    synchronized void addCoins(Account account, long amount, String what) throws Refused {
        book(coins, coinHistory, account, amount, what, "财迷币余额不足");
    }

    /** Adds (or takes) cash; refused when the balance would go below zero. */
    synchronized void addCash(Account account, long amount, String what) throws Refused {
        book(cash, cashHistory, account, amount, what, "现金余额不足");
    }

    /** Moves coins from one account to another (tips, gifts). */
    synchronized void moveCoins(Account from, Account to, long amount, String what) throws Refused {
        addCoins(from, -amount, what);
        addCoins(to, amount, what);
    }

    private static void book(Map<String, Long> balances, Map<String, List<Entry>> history, Account account,
            long amount, String what, String tooLow) throws Refused {
        long balance = balances.getOrDefault(account.user_id, 0L) + amount;
        if (balance < 0) {
            throw new Refused(tooLow);
        }
        balances.put(account.user_id, balance);
        history.computeIfAbsent(account.user_id, id -> new ArrayList<>()).add(new Entry(amount, what));
    }
}
