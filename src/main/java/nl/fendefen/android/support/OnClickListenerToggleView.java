/*
 * Flips the target view between VISIBLE and GONE on each click. Any state other than VISIBLE
 * becomes VISIBLE, and a null target is ignored.
 */
package nl.fendefen.android.support;

import android.util.Log;
import android.view.View;

public class OnClickListenerToggleView implements View.OnClickListener {
	
	View targetView;
	
	public OnClickListenerToggleView(View targetView) {
		this.targetView = targetView;
	}
	
	@Override
	public void onClick(View v) {
		Log.e("MDV", "Course Clicked!!");
		if (targetView != null) {
			if (targetView.getVisibility() == View.VISIBLE) {
				targetView.setVisibility(View.GONE);
			} else {
				targetView.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
