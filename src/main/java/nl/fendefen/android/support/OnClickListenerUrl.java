package nl.fendefen.android.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the URL in a browser. The context may be the application context, so the activity is
 * started in a new task.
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
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(browserIntent);
	}

}
