/*
 * Merges separate friend-request, system-user and friend lists into one flat list with section
 * header items; the type field tells header rows from member rows. getList appends, in order: a
 * request section, a system-user section, one section per letter A to Z, and a final # section for
 * friends that matched no letter. The result builds up in the finishlist field, so a second call
 * on the same instance appends to the earlier output.
 */
package com.quanolin.android.cuimi.util;

import android.content.Context;
import android.util.Log;

import com.quanolin.android.cuimi.http.FriendData;
import com.quanolin.android.cuimi.model.FriendListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NameSortHelper {
	private List<FriendListItem> list = null,more=null,notlist=null,falist=null;
	private List<FriendListItem> finishlist = new ArrayList<FriendListItem>();
	private Context context;
	private String token;
	public NameSortHelper(Context context){
		this.context = context;
	}
	public List<FriendListItem> getList(List<FriendListItem> list,List<FriendListItem> requestList,List<FriendListItem> systemList){
		new FriendData(context);
		notlist = requestList;
		
		//相关 好友申请
		if(notlist!=null && !notlist.isEmpty()){
			FriendListItem notfli = new FriendListItem();
			notfli.setFirst_letter("好友申请");
			notfli.setType(1);
			finishlist.add(notfli);
			for(int i = 0; i<notlist.size(); i++){
				notlist.get(i).setType(2);
			}
			finishlist.addAll(notlist);
		}
		falist = systemList;
		if(falist!=null && !falist.isEmpty()){
			FriendListItem fafli = new FriendListItem();
			fafli.setFirst_letter("系统用户");
			fafli.setType(5);
			finishlist.add(fafli);
			for(int i = 0; i<falist.size(); i++){
				falist.get(i).setType(6);
			}
			finishlist.addAll(falist);
			
		}
		
		// Friends are matched by exact string equality between first_letter and an uppercase
		// letter, so "b" matches nothing and ends up under #. Matched items are removed from the
		// caller's list, which afterwards holds only the # entries.
		if(list!=null){
			//字母做开头
			for(int i =65;i<=90;i++){
				List<FriendListItem> group = new ArrayList<FriendListItem>();
				
				for(int num = 0;num< list.size();num++){
					//把相同的放在一起
					if(list.get(num).getFirst_letter().equals(""+(char)i)){
						group.add(list.get(num));
					}
					if(group!=null){
						// Within a letter, members are ordered by getLetter using compareTo.
						Collections.sort(group, new Comparator<FriendListItem>(){
						     public int compare(FriendListItem arg0, FriendListItem arg1) {
						    	 return arg0.getLetter().compareTo(arg1.getLetter());
						    	  
						     }
						 });
					}
				}
				if(!group.isEmpty()){
					FriendListItem fli = new FriendListItem();
					fli.setType(3);
					fli.setFirst_letter(""+(char)i);
					Log.v("index", ""+(char)i);
					group.add(0,fli);
				}
				finishlist.addAll(group);
				list.removeAll(group);
				
			}	
			if(!list.isEmpty()){
				
				FriendListItem fli = new FriendListItem();
				fli.setType(3);
				fli.setFirst_letter("#");
				finishlist.add(fli);
			}
			finishlist.addAll(list);
		}
		return finishlist;
		
	}

}
