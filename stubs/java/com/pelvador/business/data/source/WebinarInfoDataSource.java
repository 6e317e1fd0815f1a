// Stand-in for the business module's webinar data source types (the SDK's business module is not part of this repository).
package com.pelvador.business.data.source;

import com.pelvador.business.data.WebinarInfo;

public interface WebinarInfoDataSource {
    interface LoadWebinarInfoCallback {
        void onWebinarInfoLoaded(String response, WebinarInfo webinarInfo);

        void onError(int errorCode, String msg);
    }
}
