/*
 * Takes the text typed into the search box and, when the search button is pressed, opens
 * FriendSearchResultsActivity with that text as the CLASS_ID extra through openNewActivity from
 * CommonActivity.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.quanolin.android.cuimi.R;

public class FriendSearchActivity extends CommonActivity implements OnClickListener {

	private Button bt_results;
	private EditText ed_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_search);
		initButton();
	}
	private void initButton(){
		ed_content = (EditText) findViewById(R.id.friend_search_hint_text);
		bt_results = (Button) findViewById(R.id.friend_search_results_bt);
		bt_results.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_search_results_bt:
			Bundle bundle = new Bundle();
			// The text is sent exactly as typed, without trimming, so an empty box opens the
			// results page with an empty CLASS_ID.
			bundle.putString("CLASS_ID", ed_content.getText().toString());
			openNewActivity(FriendSearchResultsActivity.class, bundle);
			break;
		}
	}
	
}
