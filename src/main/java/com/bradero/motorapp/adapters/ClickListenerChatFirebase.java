/*
 * Callback for taps on chat images and on shared map locations, which carry the row position and
 * the coordinates as strings.
 */
package com.bradero.motorapp.adapters;

import android.view.View;

public interface ClickListenerChatFirebase {
    void clickImageChat(View view, int position, String nameUser, String urlPhotoUser, String urlPhotoClick);
    void clickImageMapChat(View view, int position, String latitude, String longitude);
}
