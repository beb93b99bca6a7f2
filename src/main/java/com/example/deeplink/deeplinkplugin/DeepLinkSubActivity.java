/*
 * Receives VIEW intents and forwards them to DeepLinkActivity_2. The data URI is copied into a
 * string extra under the same key DeepLinkActivity_2 reads, and the target is started in a new
 * task. This activity then always finishes itself, so it never stays on screen. Its remaining
 * lifecycle overrides only log.
 */
package com.example.deeplink.deeplinkplugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.xshield.dc;

public class DeepLinkSubActivity extends Activity {
	public static final String URI_DATA = "DeepLinkUri";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("DeepLinkActivitySub", dc.ʏǯǏ(1422922364));

		Intent intent = getIntent();
		String action = intent.getAction();

		// Intents with any other action are dropped without forwarding, but they still reach
		// finish() below.
		if (Intent.ACTION_VIEW.equals(action)) {

			Uri uri = intent.getData();

			Intent i = new Intent(this, DeepLinkActivity_2.class);
			i.setAction(action);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The key must match the one read in DeepLinkActivity_2.UnitySendMessage, or the
			// receiver finds no URI and sends nothing to Unity.
			i.putExtra(dc.ˏ̓ɑ̒(-2087370554), uri.toString());
			startActivity(i);
		}
		// finish runs after startActivity on every path, so this activity is gone once the target
		// has been launched.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("DeepLinkActivitySub", dc.Ǔ͍̑͑(-462079096));
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(dc.Ǔ͍̑͑(-462079800), dc.ʏǯǏ(1422923196));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(dc.Ǔ͍̑͑(-462079800), dc.Ǔ_̑ɒ(-1326800851));
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(dc.Ǔ͍̑͑(-462079800), dc.ˏ̓ɑ̒(-2088680354));
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.d(dc.Ǔ͍̑͑(-462079800), dc.Ɏȏ̑̌(-1716018150));
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(dc.Ǔ͍̑͑(-462079800), dc.ʌǒȏ_(456318385));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(dc.Ǔ͍̑͑(-462079800), dc.Ǔ_̑ɒ(-1326798899));
	}
}
