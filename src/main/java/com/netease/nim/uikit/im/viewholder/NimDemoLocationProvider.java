package com.netease.nim.uikit.im.viewholder;

import com.netease.nim.uikit.api.model.location.LocationProvider;

/**
 * The app's location provider for the IM kit.
 */
public class NimDemoLocationProvider implements LocationProvider {
}
