// Stand-in for the LINE SDK's Scope: a permission asked for at sign-in.
package com.linecorp.linesdk;

public class Scope {
    public static final Scope PROFILE = new Scope();
}
