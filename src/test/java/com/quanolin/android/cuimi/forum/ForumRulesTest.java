package com.quanolin.android.cuimi.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.http.FourmnData;
import com.quanolin.android.cuimi.model.FourmnDetailReplay;
import com.quanolin.android.cuimi.social.Soc;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The rules replies rest on: the reply count, deleted replies, a picture or none. */
@RunWith(RobolectricTestRunner.class)
public class ForumRulesTest {

	@Before
	public void setUp() {
		Soc.start();
	}

	@Test
	public void repliesCountAndCarryTheirPictureWhileDeletedOnesStayHidden() throws Exception {
		FourmnData f = new FourmnData(RuntimeEnvironment.getApplication());
		// post 3 has a deleted reply among its replies: it is neither counted nor listed
		assertEquals(String.valueOf(f.getReplayList("3", 1, 100).size()), f.getArticelDetail("3").getNrecovery_times());
		assertFalse(f.getReplayList("3", 1, 10).stream().anyMatch(r -> r.getScontent().equals("该回复已被删除")));

		// not logged in: refused
		assertFalse(f.SetAddreplay("4", "未登录", "", Arrays.asList("add")));
		Soc.login(Soc.MEI);
		int before = Integer.parseInt(f.getArticelDetail("4").getNrecovery_times());
		assertTrue(f.SetAddreplay("4", "没有图片", "", Arrays.asList("add")));
		assertTrue(f.SetAddreplay("4", "有图片", "", Arrays.asList(picture())));
		assertEquals(String.valueOf(before + 2), f.getArticelDetail("4").getNrecovery_times());
		List<FourmnDetailReplay> l = f.getReplayList("4", 1, 2);
		assertEquals("有图片", l.get(0).getScontent());
		assertTrue(new File(GlobalParams.LOCAL_SAVE_PATH + l.get(0).getSpicture()).isFile());
		assertEquals("", l.get(1).getSpicture());
	}

	private static String picture() throws Exception {
		File p = new File(GlobalParams.LOCAL_SAVE_PATH, "test/reply.png");
		p.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(p);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return p.getAbsolutePath();
	}
}
