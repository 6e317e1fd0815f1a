// Stand-in for the business module's webinar data source (the SDK's business module is not part of this repository).
// The repositories that take it ask com.pelvador.standin.ApiServer directly.
package com.pelvador.business.data;

public class WebinarInfoRemoteDataSource {
    private static final WebinarInfoRemoteDataSource INSTANCE = new WebinarInfoRemoteDataSource();

    public static WebinarInfoRemoteDataSource getInstance() {
        return INSTANCE;
    }
}
