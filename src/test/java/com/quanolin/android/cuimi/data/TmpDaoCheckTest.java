package com.quanolin.android.cuimi.data;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quanolin.android.cuimi.db.TParamsLargeDao;
import com.quanolin.android.cuimi.db.TParamsSmallDao;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

@RunWith(RobolectricTestRunner.class)
public class TmpDaoCheckTest {
	@Test
	public void dao() {
		TParamsSmallDao.sdao = null;
		TParamsLargeDao.ldao = null;
		TParamsSmallDao s = TParamsSmallDao.getDao(RuntimeEnvironment.getApplication());
		TParamsLargeDao.getDao(RuntimeEnvironment.getApplication()).save("k", "L");
		assertEquals("", s.getValue("k"));
		assertFalse(s.exist("k"));
		s.save("k", "1");
		s.save("k", "2");
		assertEquals("2", s.getValue("k"));
		assertTrue(s.exist("k"));
		s.delete("k");
		assertFalse(s.exist("k"));
		assertEquals("L", TParamsLargeDao.getDao(null).getValue("k"));
		assertTrue(NetWorkHelper.isNetworkAvailable(RuntimeEnvironment.getApplication()));
	}
}
