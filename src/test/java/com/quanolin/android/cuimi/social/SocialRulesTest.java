package com.quanolin.android.cuimi.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.http.FriendData;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.http.NearbyData;
import com.quanolin.android.cuimi.model.FriendListItem;
import com.quanolin.android.cuimi.model.NearByBlock;
import com.quanolin.android.cuimi.util.NameSortHelper;
import com.quanolin.android.cuimi.util.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the friend list and the distances rest on. */
@RunWith(RobolectricTestRunner.class)
public class SocialRulesTest {

	@Before
	public void setUp() {
		Soc.start();
	}

	@Test
	public void friendsAreGroupedByThePinyinInitialAfterRequestsAndSystemUsers() {
		List<FriendListItem> friends = items("周杰", "Amy", "阿明", "张三", "123", "bob");
		List<FriendListItem> out = new NameSortHelper(RuntimeEnvironment.getApplication()).getList(friends, items("小王"), items("客服"));
		List<String> shown = new ArrayList<String>();
		for (FriendListItem f : out) {
			shown.add(f.getType() + (f.getType() % 2 == 1 ? f.getFirst_letter() : f.getSnick_name()));
		}
		assertEquals(Arrays.asList("1好友申请", "2小王", "5系统用户", "6客服", "3A", "4阿明", "4Amy", "3B", "4bob", "3Z", "4周杰", "4张三", "3#", "4123"), shown);
	}

	@Test
	public void distancesAreFromTheGivenPositionOrTheUploadedOne() {
		Soc.login(Soc.WANG);
		// the nearby list is measured from the position sent (the extra seed user Mia stands there)
		GlobalParams.LOCATION_LATITUDE = 30.3541;
		GlobalParams.LOCATION_LONGITUDE = 120.2511;
		List<NearByBlock> near = new NearbyData(RuntimeEnvironment.getApplication()).getNearbyList(1, 3);
		assertEquals("Mia", near.get(0).getSnick_name());
		assertEquals("0", near.get(0).getDistance());
		assertTrue(Double.parseDouble(near.get(1).getDistance()) <= Double.parseDouble(near.get(2).getDistance()));

		// a profile is measured from the caller's uploaded position
		assertTrue(new MyData(RuntimeEnvironment.getApplication()).uploadLocaction());
		assertEquals("0", new FriendData(RuntimeEnvironment.getApplication()).getFriendInformation("108").get(0).getDistance());
	}

	private static List<FriendListItem> items(String... names) {
		List<FriendListItem> l = new ArrayList<FriendListItem>();
		for (String n : names) {
			FriendListItem f = new FriendListItem();
			f.setSnick_name(n);
			f.setFirst_letter(StringHelper.getHeadChar(n));
			f.setLetter(StringHelper.getPinYinHeadChar(n));
			l.add(f);
		}
		return l;
	}
}
