// Stand-in for the app's string-hiding runtime, which the first commit does not hold. It decodes
// nothing and holds no hidden text: getString(id) returns the setting "styleable.<id>" (a Java
// system property), else "".
package com.altenor.apps;

public final class R {
    public static final class styleable {
        public static String getString(long id) {
            return System.getProperty("styleable." + id, "");
        }
    }
}
