/*
 * Keeps the Volley request given to bindRequest so cancel can stop it; cancel before binding does
 * nothing, while getOriginUrl needs a bound request.
 */
package com.android.http;

import com.android.volley.Request;

class AbsLoadControler implements LoadControler {
    protected Request<?> mRequest;

    public void bindRequest(Request<?> request) {
        mRequest = request;
    }

    @Override
    public void cancel() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    protected String getOriginUrl() {
        return mRequest.getOriginUrl();
    }
}
