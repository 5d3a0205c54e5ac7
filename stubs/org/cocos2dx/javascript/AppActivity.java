// Stand-in for the cocos engine's game activity (org.cocos2dx.javascript.AppActivity); the engine is not here.
// A plain Activity the manifest registers, so openGamePage lands on a screen. It is the game's IBridge:
// native-to-JS calls are logged and kept as the JS the engine would run; its lifecycle is handed to GameHandler
// as the real game activity does, and the game's JS calls go to JsCallNative (see the tests and AppRun).
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvidex.b.base.js.JSConstant;
import com.velvidex.b.base.js.base.GameHandler;
import com.velvidex.b.base.js.base.IBridge;

import java.util.ArrayList;
import java.util.List;

public class AppActivity extends Activity implements IBridge {

    public static final List<String> jsCalls = new ArrayList<>();
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        GameHandler.Companion.getInstance().init(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameHandler.Companion.getInstance().onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameHandler.Companion.getInstance().onActivityPause();
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        GameHandler.Companion.getInstance().onNewIntent();
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public void nativeCallJsFunction(String function, String jsonData) {
        String js = JSConstant.COCOS_NATIVE + function + "(" + (jsonData == null ? "" : "'" + jsonData + "'") + ")";
        Log.d("AppActivity", "evalString: " + js);
        jsCalls.add(js);
    }
}
