// Stand-in for the kids ad network SDK's banner positions.
package com.kidoz.sdk.api.ui_views.new_kidoz_banner;

public enum BANNER_POSITION {
    TOP_CENTER,
    BOTTOM_CENTER
}
