// Stand-in for the business module's interactive data source (the SDK's business module is not part of this repository).
// The repositories that take it ask com.pelvador.standin.ApiServer directly.
package com.pelvador.business.data.source.remote;

public class InteractiveRemoteDataSource {
    private static final InteractiveRemoteDataSource INSTANCE = new InteractiveRemoteDataSource();

    public static InteractiveRemoteDataSource getInstance() {
        return INSTANCE;
    }
}
