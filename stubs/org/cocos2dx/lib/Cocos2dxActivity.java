// Stand-in for the cocos2d-x engine's Cocos2dxActivity: the engine and its GL view are not part of
// this repository, so a plain FrameLayout takes the GL view's place as the content view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
