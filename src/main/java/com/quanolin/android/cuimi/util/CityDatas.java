package com.quanolin.android.cuimi.util;

import android.content.Context;

import com.quanolin.android.cuimi.db.CityDao;
import com.quanolin.android.cuimi.model.PositionListItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地区选择弹窗的数据：省份、省份名对应的城市、城市名对应的区县
 */
public class CityDatas {
	private String[] provinces;
	private Map<String, String[]> citys = new HashMap<String, String[]>();
	private Map<String, String[]> areas = new HashMap<String, String[]>();

	public CityDatas(Context context) {
		CityDao dao = new CityDao(context);
		List<PositionListItem> plist = dao.getProvince();
		provinces = new String[plist.size()];
		for (int i = 0; i < plist.size(); i++) {
			PositionListItem p = plist.get(i);
			provinces[i] = p.getName();
			List<PositionListItem> clist = dao.getCity(p.getPcode());
			String[] cnames = new String[clist.size()];
			for (int j = 0; j < clist.size(); j++) {
				PositionListItem c = clist.get(j);
				cnames[j] = c.getName();
				List<PositionListItem> alist = dao.getArea(c.getPcode());
				String[] anames = new String[alist.size()];
				for (int k = 0; k < alist.size(); k++) {
					anames[k] = alist.get(k).getName();
				}
				areas.put(c.getName(), anames);
			}
			citys.put(p.getName(), cnames);
		}
	}

	public String[] getProvinces() {
		return provinces;
	}

	public Map<String, String[]> getCitys() {
		return citys;
	}

	public Map<String, String[]> getAreas() {
		return areas;
	}
}
