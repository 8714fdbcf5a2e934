package cn.soltetro.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.soltetro.utils.AppServerUtils;

import com.chinamobile.cloudapp.LocalServer;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Real pages (GetTaskListPage, GetConfPage) against a local app server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BaseProtocolPageTest {
	@Rule
	public TemporaryFolder cacheFolder = new TemporaryFolder();
	@Rule
	public final LocalServer server = new LocalServer();
	private BlockingQueue<String> requests;
	private final List<Message> messages = new ArrayList<Message>();

	private void startServer(String reply) {
		requests = server.answer("/api/ServiceCenter.do", 200, reply);
		AppServerUtils.sCachedIp = server.base.substring("http://".length());
	}

	@Before
	public void setUp() {
		// the app's statics are made on the main thread, as when the app starts
		SolteTroApplication.gFileProtocolCachePath = null;
	}

	@After
	public void tearDown() {
		AppServerUtils.sCachedIp = null;
		SolteTroApplication.gFileProtocolCachePath = null;
	}

	/** A task-list page whose messages are recorded in messages. */
	private GetTaskListPage newPage() {
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
		return new GetTaskListPage(null, null, handler, null);
	}

	/** Waits for the page's request threads to end. */
	private void joinRequests() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("protocol-getTaskList")) {
				thread.join();
			}
		}
	}

	private GetTaskListPage refreshAndWait() throws Exception {
		GetTaskListPage page = newPage();
		page.refresh("");
		joinRequests();
		// the request's thread is done, and the page's data is as it was until its message comes
		// on the main thread, in the same go
		assertEquals(0, page.mData.size());
		assertTrue(messages.isEmpty());
		ShadowLooper.idleMainLooper();
		assertEquals(1, messages.size());
		return page;
	}

	@Test
	public void refreshParsesTheResultAndSendsOk() throws Exception {
		startServer("{\"errcode\":\"100000\",\"result\":[{\"task_id\":\"7\",\"task_name\":\"sign in\"},"
				+ "{\"task_id\":\"8\",\"task_name\":\"share\"}]}");
		GetTaskListPage page = refreshAndWait();

		assertEquals(GetTaskListPage.MSG_WHAT_OK, messages.get(0).what);
		assertEquals(2, page.mData.size());
		assertEquals("7", page.mData.get(0).task_id);
		assertEquals("share", page.mData.get(1).task_name);
		assertTrue(requests.peek(), requests.peek().contains("action=getTaskList"));
	}

	@Test
	public void aCanceledRequestKeepsNoReplyWhenThePageIsRefreshedAgain() throws Exception {
		startServer("{\"errcode\":\"100000\",\"result\":[{\"task_id\":\"7\",\"task_name\":\"sign in\"},"
				+ "{\"task_id\":\"8\",\"task_name\":\"share\"}]}");
		GetTaskListPage page = newPage();
		page.refresh("");
		page.cancel();
		page.refresh("");
		joinRequests();
		ShadowLooper.idleMainLooper();
		// only the second request's reply: one message
		assertEquals(1, messages.size());
		assertEquals(GetTaskListPage.MSG_WHAT_OK, messages.get(0).what);
	}

	@Test
	public void serverErrorCodeSendsTheErrorMessage() throws Exception {
		startServer("{\"errcode\":\"100235\",\"errmsg\":\"NotJoinInCmmunityException\",\"result\":[]}");
		GetTaskListPage page = refreshAndWait();

		Message msg = messages.get(0);
		assertEquals(GetTaskListPage.MSG_WHAT_FAIL, msg.what);
		assertEquals(100235, msg.arg1);
		assertEquals("NotJoinInCmmunityException", msg.obj);
		assertEquals(0, page.mData.size());
	}

	@Test
	public void cachedReplyIsLoadedByTheNextPageAndTheSameReplyIsNotChanged() throws Exception {
		SolteTroApplication.gFileProtocolCachePath = cacheFolder.getRoot().getPath();
		startServer("{\"errcode\":\"100000\",\"result\":[{\"hotsearch\":\"on\"}]}");
		assertEquals(GetConfPage.MSG_WHAT_OK, new GetConfPage(null).refreshSync(null).what);

		GetConfPage cached = new GetConfPage(null);
		assertEquals("on", cached.datas.get(0).hotsearch);
		assertEquals(GetConfPage.MSG_WHAT_DATA_NOT_CHANGE, cached.refreshSync(null).what);
	}
}
