/*
 * Callback interface whose single method receives the clicked View.
 */
package com.quanolin.android.cuimi.listener;

import android.view.View;

public interface CommonDataPwWindowListener {
	void onPwBtnClick(View view);
}
