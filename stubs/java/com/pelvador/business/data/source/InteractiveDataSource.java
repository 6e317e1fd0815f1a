// Stand-in for the business module's interactive data source types (the SDK's business module is not part of this repository).
package com.pelvador.business.data.source;

public interface InteractiveDataSource {
    interface InteractiveCallback {
        void onSuccess(Object data);

        void onError(int errorCode, String msg);
    }
}
