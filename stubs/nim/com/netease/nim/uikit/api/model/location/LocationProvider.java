// Stand-in for the IM UI kit's LocationProvider (com.netease.nim.uikit.api.model.location): the app's location
// service for location messages, which the stand-in's plain session screen does not offer.
package com.netease.nim.uikit.api.model.location;

public interface LocationProvider {
}
