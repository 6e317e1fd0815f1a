// Stand-in for the business module's error messages (the SDK's business module is not part of this repository).
package com.pelvador.business;

public class ErrorCode {
    public static final String ERROR_MSG_DELAY = "This webinar is not a no-delay interactive webinar.";
    public static final String ERROR_PARAM_STR = "A required parameter is missing.";
    public static final String ERROR_MSG_ISLOGIN = "Sign in first.";
    public static final String ERROR_MSG_INIT = "The room is not initialised.";
}
