// Stand-in for the LINE SDK's LineApiResponseCode: the outcome of a sign-in.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR
}
