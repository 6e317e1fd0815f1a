// Stand-in for the business module's user data source (the SDK's business module is not part of this repository).
// The repositories that take it ask com.pelvador.standin.ApiServer directly.
package com.pelvador.business.data.source.local;

public class UserInfoLocalDataSource {
    private static final UserInfoLocalDataSource INSTANCE = new UserInfoLocalDataSource();

    public static UserInfoLocalDataSource getInstance() {
        return INSTANCE;
    }
}
