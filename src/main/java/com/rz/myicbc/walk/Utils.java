/*
 * Lazy singleton with no state; getInstance is synchronized so concurrent first calls create a
 * single instance.
 */
package com.rz.myicbc.walk;

/**
 * 计步的公用类，全局只有一个实例。
 */
public class Utils {
    private static Utils instance = null;

    private Utils() {
    }

    public static synchronized Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }
}
