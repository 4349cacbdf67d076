/*
 * Checks the order NameSortHelper.getList gives to friends, friend requests and system users. The
 * expected result starts with a type 1 header, then request rows of type 2, a type 5 header and
 * system rows of type 6. After those come letter headers of type 3, each followed by its friends
 * of type 4, with "#" last for names such as "123". The expected list fixes the order inside each
 * letter as well, so any change to the sort inside a group fails the test.
 */
package com.quanolin.android.cuimi.social;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quanolin.android.cuimi.model.FriendListItem;
import com.quanolin.android.cuimi.util.NameSortHelper;
import com.quanolin.android.cuimi.util.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rule the friend list rests on: the grouping by pinyin initial. */
@RunWith(RobolectricTestRunner.class)
public class SocialRulesTest {

	@Test
	public void friendsAreGroupedByThePinyinInitialAfterRequestsAndSystemUsers() {
		List<FriendListItem> friends = items("周杰", "Amy", "阿明", "张三", "123", "bob");
		List<FriendListItem> out = new NameSortHelper(RuntimeEnvironment.getApplication()).getList(friends, items("小王"), items("客服"));
		List<String> shown = new ArrayList<String>();
		for (FriendListItem f : out) {
			// Odd types are header rows and print their first_letter field, which for types 1 and
			// 5 holds the header text; even types print the nickname.
			shown.add(f.getType() + (f.getType() % 2 == 1 ? f.getFirst_letter() : f.getSnick_name()));
		}
		assertEquals(Arrays.asList("1好友申请", "2小王", "5系统用户", "6客服", "3A", "4阿明", "4Amy", "3B", "4bob", "3Z", "4周杰", "4张三", "3#", "4123"), shown);
	}

	private static List<FriendListItem> items(String... names) {
		List<FriendListItem> l = new ArrayList<FriendListItem>();
		for (String n : names) {
			FriendListItem f = new FriendListItem();
			f.setSnick_name(n);
			// Both letter fields are filled by the same StringHelper calls under test, so the
			// grouping depends only on getList.
			f.setFirst_letter(StringHelper.getHeadChar(n));
			f.setLetter(StringHelper.getPinYinHeadChar(n));
			l.add(f);
		}
		return l;
	}
}
