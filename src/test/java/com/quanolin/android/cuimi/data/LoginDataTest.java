package com.quanolin.android.cuimi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.TestServer;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.yhlibs.utils.MD5;

/** The login job (MyData.login → apptoken.ashx) against the backend replacement, with the seed user Alice. */
@RunWith(RobolectricTestRunner.class)
public class LoginDataTest {

	@Before
	public void setUp() {
		TestServer.start();
		GlobalParams.TOKEN = null;
		GlobalParams.UINFO = null;
	}

	@Test
	public void loginTakesOnlyTheRightPassword() {
		MyData data = new MyData(RuntimeEnvironment.getApplication());

		assertFalse(data.login("13800000003", MD5.createPassword("abc124")));
		assertNull(GlobalParams.TOKEN);
		assertNull(GlobalParams.UINFO);

		assertTrue(data.login("13800000003", MD5.createPassword("abc123")));
		assertEquals(32, GlobalParams.TOKEN.length());
		assertEquals("3", GlobalParams.UINFO.getPkid());
		assertEquals("Alice", GlobalParams.NICK_NAME);
	}
}
