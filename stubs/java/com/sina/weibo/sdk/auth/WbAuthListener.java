// Stand-in for the Weibo SDK's sign-in listener.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WbAuthListener {
    void onSuccess(Bundle values);

    void cancel();
}
