/*
 * Passes a deep-link URI to Unity. The URI arrives as a string extra on the intent, and it is
 * forwarded when the activity is created and again whenever a new intent reaches the running
 * instance. The other lifecycle overrides only write log lines.
 */
package com.example.deeplink.deeplinkplugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.xshield.dc;

public class DeepLinkActivity_2 extends MessagingUnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This call runs before super.onCreate, so it sees the activity before the Unity player is
		// set up.
		dc._͍ƍɑˌ(this);
		super.onCreate(savedInstanceState);
		Log.d("DeepLinkActivity", dc.ʏǯǏ(1422922364));

		UnitySendMessage();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(dc.Ɏȏ̑̌(-1716037326), dc.Ǔ͍̑͑(-462079096));
		// Replacing the stored intent is required, because UnitySendMessage reads getIntent();
		// without it the extra from the original launch would be sent again.
		setIntent(intent);
		UnitySendMessage();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(dc.Ɏȏ̑̌(-1716037326), dc.ʏǯǏ(1422923196));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(dc.Ɏȏ̑̌(-1716037326), dc.Ǔ_̑ɒ(-1326800851));
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(dc.Ɏȏ̑̌(-1716037326), dc.ˏ̓ɑ̒(-2088680354));
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.d(dc.Ɏȏ̑̌(-1716037326), dc.Ɏȏ̑̌(-1716018150));
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(dc.Ɏȏ̑̌(-1716037326), dc.ʌǒȏ_(456318385));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(dc.Ɏȏ̑̌(-1716037326), dc.Ǔ_̑ɒ(-1326798899));
	}

	private void UnitySendMessage() {
		Log.d(dc.Ɏȏ̑̌(-1716037326), dc.ʏǯǏ(1422192364));

		Intent intent = this.getIntent();
		String action = intent.getAction();
		String uriData = intent.getStringExtra(dc.ˏ̓ɑ̒(-2087370554));
		// A message goes out only when the action matches and the extra is non-empty. Putting the
		// constant first in equals also covers a null action without throwing.
		if(dc.Ɏȏ̑̌(-1717470998).equals(action) && !TextUtils.isEmpty(uriData)) {
			UnityPlayer.UnitySendMessage(dc.Ɏȏ̑̌(-1716017494), dc._͔ƌ͑ƒ(-1834816461), uriData);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		dc._͍ƍɑˌ(e);
		// Returning true marks every touch that reaches this activity as consumed, after it has
		// been passed to dc.
		return true;
	}
}
