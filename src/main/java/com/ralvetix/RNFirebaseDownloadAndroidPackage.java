/*
 * Hands React Native the single native module of this library, built on the React application
 * context it is given.
 */
package com.ralvetix;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The class React Native calls: it creates the module and no view managers.
 */
public class RNFirebaseDownloadAndroidPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module object is made on every call, so nothing is shared between React contexts,
        // and the one-element list returned cannot be changed.
        return Collections.singletonList(new RNFirebaseDownloadAndroidModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
