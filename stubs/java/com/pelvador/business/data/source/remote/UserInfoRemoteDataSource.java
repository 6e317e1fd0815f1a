// Stand-in for the business module's user data source (the SDK's business module is not part of this repository).
// The repositories that take it ask com.pelvador.standin.ApiServer directly.
package com.pelvador.business.data.source.remote;

public class UserInfoRemoteDataSource {
    private static final UserInfoRemoteDataSource INSTANCE = new UserInfoRemoteDataSource();

    public static UserInfoRemoteDataSource getInstance() {
        return INSTANCE;
    }
}
