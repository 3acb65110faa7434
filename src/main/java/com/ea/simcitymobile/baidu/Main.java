package com.ea.simcitymobile.baidu;

import com.ea.common.AndroidGcActivity;

/**
 * The game activity that LaunchActivity starts.
 */
public class Main extends AndroidGcActivity {
}
