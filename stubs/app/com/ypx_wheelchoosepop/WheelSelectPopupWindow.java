/*
 * Builds the picker's view in code: a bar of cancel, title and OK buttons above three side-by-side
 * single-choice lists. Picking a province reloads the city list from citys and checks its first
 * city, which reloads the district list from areas and checks its first district, so getResult can
 * read each non-empty list's checked position. The constructor starts this chain from province 0
 * only when provinces is non-empty. Cancel dismisses the popup itself only when no listener is
 * set.
 */
package com.ypx_wheelchoosepop;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Map;

/**
 * STAND-IN (stubs/app): a small working replacement for the third-party area picker popup, which
 * no registry serves. Three linked lists (province, city, district; the first item of each is
 * chosen at start); "确定" answers "Province-City-District" (or "Province-City" when the city has
 * no districts) through OnSelectListener.doSelectResult and closes; "取消" calls doCancel.
 * The button "确定" carries the tag "ok".
 */
public class WheelSelectPopupWindow extends PopupWindow {

	public interface OnSelectListener {
		void doSelectResult(String result);

		void doCancel();
	}

	private Activity act;
	private String[] provinces;
	private Map<String, String[]> citys, areas;
	private String[] cityNames = new String[0], areaNames = new String[0];
	private ListView lv_province, lv_city, lv_area;
	private TextView tv_title;
	private OnSelectListener listener;

	public WheelSelectPopupWindow(Activity act, String[] provinces,
			Map<String, String[]> citys, Map<String, String[]> areas) {
		super(act);
		this.act = act;
		this.provinces = provinces;
		this.citys = citys;
		this.areas = areas;

		LinearLayout root = new LinearLayout(act);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(act);
		Button btn_cancel = new Button(act);
		btn_cancel.setText("取消");
		tv_title = new TextView(act);
		tv_title.setText("选择地区");
		tv_title.setGravity(Gravity.CENTER);
		Button btn_ok = new Button(act);
		btn_ok.setText("确定");
		btn_ok.setTag("ok");
		bar.addView(btn_cancel);
		bar.addView(tv_title, new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1));
		bar.addView(btn_ok);
		root.addView(bar);
		LinearLayout wheels = new LinearLayout(act);
		lv_province = newList(wheels);
		lv_city = newList(wheels);
		lv_area = newList(wheels);
		root.addView(wheels, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) (200 * act.getResources().getDisplayMetrics().density)));

		setContentView(root);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);

		lv_province.setAdapter(new ArrayAdapter<String>(act,
				android.R.layout.simple_list_item_activated_1, provinces));
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setCity(position);
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setArea(position);
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.doSelectResult(getResult());
				}
				dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.doCancel();
				} else {
					dismiss();
				}
			}
		});
		if (provinces.length > 0) {
			setCity(0);
		}
	}

	private ListView newList(LinearLayout parent) {
		ListView lv = new ListView(act);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		parent.addView(lv, new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1));
		return lv;
	}

	private void setCity(int position) {
		lv_province.setItemChecked(position, true);
		String[] names = citys.get(provinces[position]);
		cityNames = names == null ? new String[0] : names;
		lv_city.setAdapter(new ArrayAdapter<String>(act,
				android.R.layout.simple_list_item_activated_1, cityNames));
		areaNames = new String[0];
		lv_area.setAdapter(null);
		if (cityNames.length > 0) {
			setArea(0);
		}
	}

	private void setArea(int position) {
		lv_city.setItemChecked(position, true);
		String[] names = areas.get(cityNames[position]);
		areaNames = names == null ? new String[0] : names;
		lv_area.setAdapter(new ArrayAdapter<String>(act,
				android.R.layout.simple_list_item_activated_1, areaNames));
		if (areaNames.length > 0) {
			lv_area.setItemChecked(0, true);
		}
	}

	private String getResult() {
		String result = provinces[lv_province.getCheckedItemPosition()];
		if (cityNames.length > 0) {
			result += "-" + cityNames[lv_city.getCheckedItemPosition()];
		}
		if (areaNames.length > 0) {
			result += "-" + areaNames[lv_area.getCheckedItemPosition()];
		}
		return result;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public void setTitleName(String title) {
		tv_title.setText(title);
	}
}
