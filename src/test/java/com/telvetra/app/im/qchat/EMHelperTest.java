/*
 * Runs EMHelper and the Easemob SDK under Robolectric against an IM service replacement that a JDK
 * HttpServer serves on a free local port. Two accounts share one password. Each test logs accounts
 * in and out the way the app does, and the other side acts either through the SDK or through the
 * service's sendCmd. The test then turns the main looper until a broadcast, a stored row or a
 * contact shows up. Setup sets qfund.host before anything connects, and teardown logs out while
 * the server still runs.
 */
package com.telvetra.app.im.qchat;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.sun.net.httpserver.HttpServer;
import com.telvetra.app.im.db.InviteMessgeDao;
import com.telvetra.app.im.domain.InviteMessage;
import com.telvetra.app.qfund.db.CmdLoaclMessage;
import com.telvetra.app.qfund.db.CupboardSQLiteOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.backend.ImService;

/** EMHelper (set up by the manifest's EMApplication) against the IM service replacement on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class EMHelperTest {

	private HttpServer server;
	private ImService im;
	private Application app;

	@Before
	public void startService() throws Exception {
		// Port 0 asks the system for a free port, read back below through getAddress. Backlog 0
		// takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		im = new ImService();
		im.attach(server);
		server.start();
		// Points the app's network code at this server; it has to be set before the first login.
		System.setProperty("qfund.host", "127.0.0.1:" + server.getAddress().getPort());
		im.addAccount("u_alice", "pw", "Alice");
		im.addAccount("u_bob", "pw", "Bob");
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopService() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// Logs out whoever the test left logged in. Success releases the latch, and no success
		// within 10 s fails the test.
		EMHelper.getInstance().logout(true, callback(done));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Stopped only after the logout has answered; delay 0 means open exchanges are not waited
		// for.
		server.stop(0);
	}

	@Test
	public void circleCommandBecomesStoredRowAndBroadcast() throws Exception {
		login("u_bob");
		final List<Intent> broadcasts = new ArrayList<Intent>();
		// Robolectric delivers broadcasts to this receiver only while the main looper runs, which
		// waitFor does.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, new IntentFilter("new_cmd_msg"));

		// msgType and msg form the live-room command. Sending it first checks that a command with
		// another action does not block the next one.
		Map<String, String> live = new HashMap<String, String>();
		live.put("msgType", "0");
		live.put("msg", "hello room");
		im.sendCmd("u_alice", "u_bob", "zhibo_msg", live);
		Map<String, String> comment = new HashMap<String, String>();
		comment.put("msgId", "42");
		comment.put("content", "nice post");
		comment.put("nickname", "Alice");
		im.sendCmd("u_alice", "u_bob", "circle_comment", comment);

		// Stops at the first broadcast; the size check below then shows that no second broadcast
		// had come by then.
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return !broadcasts.isEmpty();
			}
		});
		// the live-room command came first and is neither stored nor broadcast
		assertEquals(1, broadcasts.size());
		assertEquals("circle_comment", broadcasts.get(0).getStringExtra("action"));
		assertEquals("Alice", broadcasts.get(0).getStringExtra("nickname"));
		// Reads the table through a new helper over the app's database, as the app's own rows
		// would be seen.
		List<CmdLoaclMessage> rows = cupboard().withDatabase(new CupboardSQLiteOpenHelper(app).getReadableDatabase())
				.query(CmdLoaclMessage.class).list();
		assertEquals(1, rows.size());
		assertEquals("circle_comment", rows.get(0).action);
		assertEquals("42", rows.get(0).msgId);
		assertEquals("nice post", rows.get(0).content);
	}

	@Test
	public void friendRequestReachesTheOtherAccountsInvites() throws Exception {
		login("u_alice");
		// u_bob is not logged in at this point, so the test relies on the request reaching him at
		// his later login.
		EMContactManager.getInstance().addContact("u_bob", "加个财友呗");
		logout();

		login("u_bob");
		final InviteMessgeDao dao = new InviteMessgeDao(app);
		// An unread count of exactly 1 means one invite row arrived; that row is then read back
		// for sender, reason and status.
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return dao.getUnreadMessagesCount() == 1;
			}
		});
		InviteMessage invite = dao.getMessagesList().get(0);
		assertEquals("u_alice", invite.getFrom());
		assertEquals("加个财友呗", invite.getReason());
		assertEquals(InviteMessage.InviteMesageStatus.BEINVITEED, invite.getStatus());
	}

	@Test
	public void acceptedRequestMakesContactsAndTellsTheRequester() throws Exception {
		login("u_alice");
		EMContactManager.getInstance().addContact("u_bob", "hi");
		logout();
		login("u_bob");
		// u_bob accepts. The wait ensures his own contact list holds u_alice before he logs out.
		EMChatManager.getInstance().acceptInvitation("u_alice");
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return EMHelper.getInstance().getContactList().containsKey("u_alice");
			}
		});
		logout();

		final List<Intent> agreed = new ArrayList<Intent>();
		// Registered before u_alice logs in again, so an agreement delivered during that login is
		// not missed.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				agreed.add(intent);
			}
		}, new IntentFilter(Constant.ACTION_CONTACT_AGREED));
		login("u_alice");
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return !agreed.isEmpty();
			}
		});
		// the contact is known by the time the agreement is told
		assertTrue(EMHelper.getInstance().getContactList().containsKey("u_bob"));
	}

	/** As LoginActivity logs in to the IM service. */
	private void login(final String user) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		EMChatManager.getInstance().login(user, "pw", callback(done));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Both calls come only after the SDK login succeeded, and the user name is set before the
		// listeners are registered.
		EMHelper.getInstance().setCurrentUserName(user);
		EMHelper.getInstance().registerGroupAndContactListener();
	}

	private void logout() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		EMHelper.getInstance().logout(true, callback(done));
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/**
	 * Used for logins and logouts alike. Success releases the latch, an error fails with the SDK's
	 * message, and progress is ignored.
	 */
	private static EMCallBack callback(final CountDownLatch done) {
		return new EMCallBack() {
			public void onSuccess() {
				done.countDown();
			}

			public void onError(int code, String message) {
				fail(message);
			}

			public void onProgress(int progress, String status) {
			}
		};
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Turns the main looper every 50 ms until the condition holds and fails after 10 s. One
		// more idle afterwards runs the work that the event which made it true had posted.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
