/*
 * Plugs the Xiaomi-backed CFGameSdk into the shared plugin activity and reports that no permission
 * handling is needed here.
 */
package com.syrenix.wzzs.mi;

import syrenix.studio.game.sdk.CFGameSdk;
import syrenix.studio.game.sdk.SdkRoot;
import syrenix.studio.game.sdk.base.PluginActivity;

public class SyrenixGamePluginActivity extends PluginActivity {
    @Override
    public void setGameSdk() {
        SdkRoot.setGameSdk(new CFGameSdk());
    }

    @Override
    public boolean NeedHandlePermission() {
        return false;
    }
}
