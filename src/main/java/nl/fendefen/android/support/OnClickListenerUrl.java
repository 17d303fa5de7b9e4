package nl.fendefen.android.support;

import android.content.Context;
import android.view.View;

import com.melnofen.android.core.util.FireOffIntentUtil;

/**
 * Opens the URL in a browser. The context may be the application context; the browser then
 * starts in a new task.
 */
public class OnClickListenerUrl implements View.OnClickListener {

	private final String url;
	private final Context context;

	public OnClickListenerUrl(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		FireOffIntentUtil.openWebUrl(context, url);
	}

}
