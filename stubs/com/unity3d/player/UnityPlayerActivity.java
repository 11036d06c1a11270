// Stand-in for Unity's player activity: no engine runs behind it here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
