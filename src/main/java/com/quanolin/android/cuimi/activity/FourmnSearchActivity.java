/*
 * Search entry screen: tapping the results button opens FourmnSearchResultsActivity, passing the
 * text field's contents under the key "search".
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quanolin.android.cuimi.R;

public class FourmnSearchActivity extends CommonActivity implements View.OnClickListener {

	private EditText et_results;
	private Button bt_results;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fourmn_index_search);
		initButton();
		
	}
	private void initButton(){
		bt_results = (Button) findViewById(R.id.fourmn_search_results_bt);
		bt_results.setOnClickListener(this);
		et_results = (EditText) findViewById(R.id.friend_search_hint_text);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	      case R.id.fourmn_search_results_bt:
			searchResults();
			break;
	    default:
			break;
		}
	}
	public void searchResults(){
		Bundle bundle = new Bundle();
		// The text is passed untrimmed, and an empty string is still sent.
		bundle.putString("search", et_results.getText().toString());
		openNewActivity(FourmnSearchResultsActivity.class, bundle);
	}

}
