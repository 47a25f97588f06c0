package com.dorsania.nongxin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.MyApplication;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECRelay;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Base of the app's tests: the backend replacement runs once per JVM and is reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startBackend() {
		StubServer.start();
		StubServer.reset();
		ECDevice.logout(null);
		ECRelay.reset();
	}

	/** Runs the main looper (where loopj and AsyncTask hand their results) until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	/** Lets pending replies arrive and be handled, for steps whose effect is checked afterwards. */
	public static void settle() {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Logs a seeded user in through the backend's login route and stores it as the app does. */
	public static UserVO loginAs(String mobileNo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobileNo", mobileNo);
		params.put("pwd", "123456");
		JsonResult<UserVO> result = JsonParser.parse(
				JsonHttpUtils.postForm("http://api.example:8080/app/user/login", params), UserVO.class);
		MyApplication.getInstance().saveUser(result.getData());
		return result.getData();
	}
}
